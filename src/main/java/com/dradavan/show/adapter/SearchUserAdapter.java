/*
 * Shows searched users. setData replaces the list and refreshes every row itself.
 * onCreateViewHolder inflates item_search_user into the inner ViewHolder, which keeps the avatar
 * and name views. onBindViewHolder loads the avatar through ImageLoader with the circle options,
 * sets the name and passes clicks with the bound position to mOnItemClickListener.
 */
package com.dradavan.show.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.bean.SearchUserBean;
import com.dradavan.show.utils.AppUtils;

import java.util.List;

/**
 * 搜索结果里的用户横排：头像和名字。
 */
public class SearchUserAdapter extends SupportRecyclerViewAdapter<SearchUserAdapter.ViewHolder> {
	/**
	 * Null until setData is called; getItemCount returns 0 meanwhile, so onBindViewHolder is never
	 * reached with no list.
	 */
	private List<SearchUserBean> mList;

	public void setData(List<SearchUserBean> list) {
		this.mList = list;
		// Unlike CommentAdapter, TeamAdapter and TopicListAdapter, which only store the list, this
		// adapter redraws all rows at once.
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		SearchUserBean bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.mHeadView, AppUtils.avatorCircleOptions);
		holder.mNameView.setText(bean.getName());
		// Replaced on every bind, so a recycled view reports the position of the row it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * Non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mHeadView;
		private TextView mNameView;

		public ViewHolder(View itemView) {
			super(itemView);
			// Filled once per holder and reused on every later bind of the recycled row.
			mHeadView = ViewUtils.$(itemView, R.id.iv_head);
			mNameView = ViewUtils.$(itemView, R.id.tv_name);
		}
	}
}
