/*
 * Lists comment threads for a fragment in one of two modes, fixed by the constructor's type. Mode
 * 0 puts the T-prefixed author, comment and avatar on the main line, with the I-prefixed comment
 * beneath. Mode 1 reverses that, and shows the sub-block only when there is a T comment. Every row
 * links its "原文" description to the video detail page, and the reply button opens the comment
 * writer through the fragment. setData stores the list without refreshing.
 */
package com.dradavan.show.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.bean.CommentBean;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;

import java.util.List;

public class MyCommentsAdapter extends
		SupportRecyclerViewAdapter<MyCommentsAdapter.ViewHolder> {
	private List<CommentBean> mList;
	/**
	 * Only 0 and 1 change the row body; any other value binds just the row click and the
	 * description line.
	 */
	private int type;
	/**
	 * Used to start the comment writer and, through getActivity, to open the video page.
	 */
	private Fragment fragment;

	public MyCommentsAdapter(int type, Fragment fragment) {
		this.type = type;
		this.fragment = fragment;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_my_comment, parent, false);
		return new ViewHolder(view);
	}

	public void setData(List<CommentBean> list) {
		mList = list;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final CommentBean bean = mList.get(position);
		// Row taps pass the bind-time position to the inherited listener, separate from the reply
		// and description taps below.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		switch (type) {
		case 0:
			holder.mNameView.setText(bean.getTName());
			holder.mContentView.setText(bean.getTComment());
			
			ImageLoader.getInstance().displayImage(bean.getTAvatar(), holder.mHeadView,AppUtils.avatorCircleOptions);
			
			holder.mTnameView.setText(bean.getIName());
			holder.mTcontentView.setText(bean.getIComment());
			// Mode 0 always shows both the sub-block and an enabled reply button.
			holder.mSubLayout.setVisibility(View.VISIBLE);
			holder.mReplyView.setVisibility(View.VISIBLE);
			holder.mReplyView.setEnabled(true);
			holder.mReplyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both modes send the same arguments to JumpUtils: 0, the video id, the
					// comment id, the T name and 1000.
					JumpUtils.intentToWriteComment(fragment, 0, bean.getVideo_id(), bean.getCommentID(),bean.getTName(),1000);
				}
			});
			break;

		case 1:
			holder.mNameView.setText(bean.getIName());
			holder.mContentView.setText(bean.getIComment());
			
			ImageLoader.getInstance().displayImage(bean.getIAvatar(), holder.mHeadView,AppUtils.avatorCircleOptions);
			
			// An empty or null T comment hides the sub-block and disables reply. The reply view
			// itself is not hidden in mode 1, so it stays visible but inactive.
			if(TextUtils.isEmpty(bean.getTComment())){
				holder.mSubLayout.setVisibility(View.GONE);
				holder.mReplyView.setEnabled(false);
			}else{
				holder.mSubLayout.setVisibility(View.VISIBLE);
				holder.mTnameView.setText(bean.getTName());
				holder.mTcontentView.setText(bean.getTComment());
				holder.mReplyView.setEnabled(true);
			}
			// The listener is attached even when reply is disabled, and a disabled view does not
			// deliver the click.
			holder.mReplyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtils.intentToWriteComment(fragment, 0, bean.getVideo_id(), bean.getCommentID(),bean.getTName(),1000);
				}
			});
			break;
		default:
			break;
		}
		// A fixed prefix meaning "original:" followed by the bean's description.
		holder.mInfoView.setText("原文: " + bean.getDescription());
		holder.mInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity is read when the tap happens, not at bind time.
				JumpUtils.intentToVideoDetailPage(fragment.getActivity(), bean.getVideo_id());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * Child views of one item_my_comment row, assigned once in the constructor from their R.id
	 * values and reused on each bind. Being an inner class, each holder keeps a reference to its
	 * adapter.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView mNameView;
		private ImageView mHeadView;
		private TextView mInfoView;
		private TextView mContentView;
		private TextView mTnameView;
		private TextView mTcontentView;
		private TextView mReplyView;
		private ViewGroup mSubLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			this.mHeadView = ViewUtils.$(itemView, R.id.iv_head);
			this.mNameView = ViewUtils.$(itemView, R.id.tv_name);
			this.mInfoView = ViewUtils.$(itemView, R.id.tv_artical);
			this.mContentView = ViewUtils.$(itemView,
					R.id.tv_content);
			this.mSubLayout = ViewUtils.$(itemView,
					R.id.ll_sub_content);
			this.mTnameView = ViewUtils.$(itemView, R.id.tv_tname);
			this.mTcontentView = ViewUtils.$(itemView,
					R.id.tv_tcontent);
			this.mReplyView = ViewUtils.$(itemView, R.id.tv_reply);
		}
	}
}
