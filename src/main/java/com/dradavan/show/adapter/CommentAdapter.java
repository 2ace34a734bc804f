/*
 * Shows the comments held in mList. Each bind loads the avatar through ImageLoader with the circle
 * options, sets the user name and builds the text from to_user and text. A row click passes the
 * position captured at bind time to mOnItemClickListener.
 */
package com.dradavan.show.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.VideoCommentViewHolder;
import com.dradavan.show.bean.VideoCommentBean;
import com.dradavan.show.utils.AppUtils;

import java.util.List;

/**
 * 视频评论列表：头像、名字和评论内容，回复显示为"回复 某人 : 内容"。
 */
public class CommentAdapter extends SupportRecyclerViewAdapter<VideoCommentViewHolder> {
	/**
	 * Null until setData is called; getItemCount then reports 0, so onBindViewHolder never reads
	 * it while it is null.
	 */
	private List<VideoCommentBean> mList;

	/**
	 * Only stores the list; the caller notifies.
	 */
	public void setData(List<VideoCommentBean> list) {
		this.mList = list;
	}

	@Override
	public VideoCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
		return new VideoCommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VideoCommentViewHolder holder, final int position) {
		VideoCommentBean commentBean = mList.get(position);
		// A new listener is set on every bind, so a recycled view reports the row it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		ImageLoader.getInstance().displayImage(commentBean.getUser_avatar(), holder.mHeadView, AppUtils.avatorCircleOptions);
		holder.mNameView.setText(commentBean.getUser_name());
		// A null or empty to_user means a plain comment. Example: to_user "A" and text "ok" give
		// "回复 A : ok".
		if (TextUtils.isEmpty(commentBean.getTo_user())) {
			holder.mContentView.setText(commentBean.getText());
		} else {
			holder.mContentView.setText("回复 " + commentBean.getTo_user() + " : " + commentBean.getText());
		}
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}
}
