/*
 * Binds a flat list of videos into a two-column grid, each cell showing the uploader's name, the
 * avatar and the video cover. The constructor derives a column width from the screen width and a
 * fixed divider. onBindViewHolder sets each cell's margins by position parity so that the gaps in
 * a row add up to three dividers. setData replaces the list and refreshes the whole view.
 */
package com.dradavan.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.TopicDetailListViewHolder;
import com.dradavan.show.bean.TopicDetailVideoList;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;

import java.util.List;

public class TopicDetailVideoListAdapter extends SupportRecyclerViewAdapter<TopicDetailListViewHolder> {
	private List<TopicDetailVideoList> mList;
	private Activity mActivity;

	private int mWidth;
	private int dividerWidth;
	private int columnWidth;
	private int columnHeight;

	public TopicDetailVideoListAdapter(Activity activity) {
		this.mActivity = activity;
		mWidth = DisplayUtils.$width(activity);
		dividerWidth = DisplayUtils.$dp2px(20);
		// A row holds three dividers: two outer edges and the gap between the columns. If the
		// screen is 1080 px wide and 20 dp converts to 60 px, each column is (1080 - 180) / 2 =
		// 450 px.
		columnWidth = (mWidth - dividerWidth * 3) / 2;
		// Never read.
		columnHeight = DisplayUtils.$dp2px(90);
	}

	public void setData(List<TopicDetailVideoList> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public TopicDetailListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topicdetail_video, parent, false);
		TopicDetailListViewHolder viewHolder = new TopicDetailListViewHolder(convertView);
		convertView.setTag(viewHolder);
		return viewHolder;
	}

	public boolean isHeader(int position) {
		return position == 0;
	}

	@Override
	public void onBindViewHolder(TopicDetailListViewHolder holder, final int position) {
		final TopicDetailVideoList topicDetailVideoList = mList.get(position);
		ViewGroup.MarginLayoutParams layoutParams;
		layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
		// Treats even positions as the left column, with a full divider on the outside and half a
		// divider on the inside; odd positions mirror that, so two neighbouring halves make one
		// full gap. With 60 px dividers, cell 0 gets 60 left and 30 right, and cell 1 gets 30 left
		// and 60 right.
		if (position % 2 == 0) {
			layoutParams.leftMargin = dividerWidth;
			layoutParams.rightMargin = dividerWidth / 2;
		} else {
			layoutParams.leftMargin = dividerWidth / 2;
			layoutParams.rightMargin = dividerWidth;
		}
		// Setting the edited params back requests a new layout, which applies the margins.
		holder.itemView.setLayoutParams(layoutParams);
		holder.tv_name.setText(topicDetailVideoList.getUser_name());
		ImageLoader.getInstance().displayImage(topicDetailVideoList.getPre_image(), holder.id_cover, AppUtils.videoOptions);//加载图像
		ImageLoader.getInstance().displayImage(topicDetailVideoList.getUser_avatar(), holder.iv_header, AppUtils.avatorCircleOptions);//加载头像
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		holder.iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtils.intentToExpertPage(mActivity, topicDetailVideoList.getUser_uuid());
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtils.intentToExpertPage(mActivity, topicDetailVideoList.getUser_uuid());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}


}
