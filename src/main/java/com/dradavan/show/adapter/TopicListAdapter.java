/*
 * Lists the topics held in mList, binding each to a VideoViewHolder over the item_special layout:
 * the cover loads through ImageLoader, and the title goes into tv_title. A click listener receives
 * only a position, and getItemData turns that position back into its TopicBean.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.VideoViewHolder;
import com.dradavan.show.bean.TopicBean;
import com.dradavan.show.utils.AppUtils;

import java.util.List;

/**
 * 话题列表：每行一张封面和话题标题（item_special，与专题封面行相同）。
 */
public class TopicListAdapter extends SupportRecyclerViewAdapter<VideoViewHolder> {
	private List<TopicBean> mList;
	private Context mContext;

	public TopicListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Only stores the list; the caller notifies.
	 */
	public void setData(List<TopicBean> list) {
		this.mList = list;
	}

	/**
	 * No bounds or null check: pos must be a bound row position, and setData must have been called
	 * first.
	 */
	public TopicBean getItemData(int pos) {
		return mList.get(pos);
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special, parent, false);
		return new VideoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, final int position) {
		TopicBean bean = mList.get(position);
		// Uses the video options rather than the circle avatar options that the user lists use.
		ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover, AppUtils.videoOptions);
		holder.tv_title.setText(bean.getTitle());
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
}
