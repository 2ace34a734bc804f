/*
 * Lists teams from mList. Each row shows the photo through ImageLoader with the circle avatar
 * options, plus the name and info texts. A click reports only the bound position to
 * mOnItemClickListener, not the TeamBean, so the listener has to look the bean up by that
 * position.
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
import com.dradavan.show.bean.TeamBean;
import com.dradavan.show.utils.AppUtils;

import java.util.List;

/**
 * 大拿团队列表：团队图片、名称和简介，点击交给监听者（数据位置）。
 */
public class TeamAdapter extends SupportRecyclerViewAdapter<TeamAdapter.ViewHolder> {
	/**
	 * Null until setData is called; getItemCount returns 0 meanwhile, which keeps onBindViewHolder
	 * from reading it.
	 */
	private List<TeamBean> mList;

	/**
	 * Only stores the list; the caller notifies.
	 */
	public void setData(List<TeamBean> list) {
		this.mList = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		TeamBean bean = mList.get(position);
		// The team photo uses the same circle options as the user avatars in the other lists.
		ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.mPhotoView, AppUtils.avatorCircleOptions);
		holder.mNameView.setText(bean.getName());
		holder.mInfoView.setText(bean.getInfo());
		// Set again on each bind, so a recycled view reports the position of its new row.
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
	 * Holds the three item_team views, iv_photo, tv_name and tv_info, found once per holder and
	 * reused on every bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mPhotoView;
		private TextView mNameView;
		private TextView mInfoView;

		public ViewHolder(View itemView) {
			super(itemView);
			mPhotoView = ViewUtils.$(itemView, R.id.iv_photo);
			mNameView = ViewUtils.$(itemView, R.id.tv_name);
			mInfoView = ViewUtils.$(itemView, R.id.tv_info);
		}
	}
}
