/*
 * Feeds a RecyclerView with a mixed list of three row kinds: a title, a row of one or two videos,
 * and a comment. Each ObjectBean carries its own type code, which getItemViewType returns
 * unchanged. onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder
 * casts the bean's payload to the class the code implies. setData sets the list that every
 * callback reads, so a bean's type code and its payload must agree or the cast fails.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.TitleViewHolder;
import com.dradavan.show.adapter.holder.TopicDetailVideoViewHolder;
import com.dradavan.show.adapter.holder.VideoCommentViewHolder;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.TopicDetailVideoList;
import com.dradavan.show.bean.VideoCommentBean;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;

import java.util.List;

public class TopicDetailAdapter extends SupportRecyclerViewAdapter {

	 /**
	  * Row type codes; the type stored in each ObjectBean must be one of these three values, since
	  * onCreateViewHolder builds a holder only for them.
	  */
	 public static final int ITEM_TITLE = 11;
	 public static final int ITEM_VIDEO = 12;
	 public static final int ITEM_COMMENT = 13;
	private Context mContext;
	private List<ObjectBean> mList;

	public TopicDetailAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces the list without notifying the RecyclerView, so the caller has to trigger a refresh
	 * afterwards for the new rows to appear.
	 */
	public void setData(List<ObjectBean> list) {
		this.mList = list;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the type straight from the bean, so mList must be set before the RecyclerView asks
		// about any position.
		return mList.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == ITEM_TITLE) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic_title, parent, false);
			viewHolder = new TitleViewHolder(convertView);
			convertView.setTag(viewType);
		} else if (viewType == ITEM_VIDEO) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_video_list, parent, false);
			viewHolder = new TopicDetailVideoViewHolder(convertView);
			convertView.setTag(viewType);
		} else if (viewType == ITEM_COMMENT) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
			viewHolder = new VideoCommentViewHolder(convertView);
			convertView.setTag(viewType);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ObjectBean objectBean = mList.get(position);
		int type = getItemViewType(position);
		// A whole-row click reports the position captured at this bind to the item click listener
		// held by the base adapter.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		if (type == ITEM_TITLE) {
			TitleBean titleBean = (TitleBean) objectBean.getObject();
			((TitleViewHolder) holder).mTitleView.setText(titleBean.getTitle());
		} else if (type == ITEM_VIDEO) {
			// The video payload is a list whose first entry always fills the left slot; a second
			// entry, when present, fills the right slot.
			final List<TopicDetailVideoList> videoList = (List<TopicDetailVideoList>) objectBean.getObject();
			((TopicDetailVideoViewHolder) holder).tv_name1.setText(videoList.get(0).getUser_name());
			ImageLoader.getInstance().displayImage(videoList.get(0).getPre_image(), ((TopicDetailVideoViewHolder) holder).iv_cover1, AppUtils.videoOptions);//加载1图像
			ImageLoader.getInstance().displayImage(videoList.get(0).getUser_avatar(), ((TopicDetailVideoViewHolder) holder).iv_header1,
					AppUtils.avatorCircleOptions);//加载1头像
			((TopicDetailVideoViewHolder) holder).iv_header1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Avatar and name both open the uploader's expert page by user uuid, while the
					// cover opens the video detail page by video id.
					JumpUtils.intentToExpertPage(mContext, videoList.get(0).getUser_uuid());
				}
			});
			((TopicDetailVideoViewHolder) holder).tv_name1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtils.intentToExpertPage(mContext, videoList.get(0).getUser_uuid());
				}
			});
			((TopicDetailVideoViewHolder) holder).iv_cover1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtils.intentToVideoDetailPage(mContext, videoList.get(0).getId());
				}
			});

			// Only a list of exactly two entries shows the right slot; otherwise it is hidden with
			// INVISIBLE, which keeps its space in the layout. The else branch matters because
			// holders are recycled: a row that once showed two videos would otherwise keep the old
			// second slot visible.
			if (videoList.size() == 2) {
				((TopicDetailVideoViewHolder) holder).rl_layout2.setVisibility(View.VISIBLE);
				((TopicDetailVideoViewHolder) holder).tv_name2.setText(videoList.get(1).getUser_name());
				ImageLoader.getInstance().displayImage(videoList.get(1).getPre_image(), ((TopicDetailVideoViewHolder)
						holder).iv_cover2, AppUtils.videoOptions);//加载图像
				ImageLoader.getInstance().displayImage(videoList.get(1).getUser_avatar(), ((TopicDetailVideoViewHolder)
						holder).iv_header2, AppUtils.avatorCircleOptions);//加载头像
				((TopicDetailVideoViewHolder) holder).iv_header2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtils.intentToExpertPage(mContext, videoList.get(1).getUser_uuid());
					}
				});
				((TopicDetailVideoViewHolder) holder).tv_name2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtils.intentToExpertPage(mContext, videoList.get(1).getUser_uuid());
					}
				});
				((TopicDetailVideoViewHolder) holder).iv_cover2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtils.intentToVideoDetailPage(mContext, videoList.get(1).getId());
					}
				});
			} else {
				((TopicDetailVideoViewHolder) holder).rl_layout2.setVisibility(View.INVISIBLE);
			}
		} else if (type == ITEM_COMMENT) {
			VideoCommentBean commentBean = (VideoCommentBean) objectBean.getObject();
			ImageLoader.getInstance().displayImage(commentBean.getUser_avatar(), ((VideoCommentViewHolder) holder).mHeadView,
					AppUtils.avatorCircleOptions);
			((VideoCommentViewHolder) holder).mNameView.setText(commentBean.getUser_name());
			// TextUtils.isEmpty treats both a null and an empty to_user as a plain comment; a
			// named recipient turns the text into a reply, so to_user "u1" and text "hi" show as
			// the reply label followed by "u1 : hi".
			if (TextUtils.isEmpty(commentBean.getTo_user())) {
				((VideoCommentViewHolder) holder).mContentView.setText(commentBean.getText());
			} else {
				((VideoCommentViewHolder) holder).mContentView.setText("回复 " + commentBean.getTo_user() + " : " + commentBean.getText());
			}

		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView asks for no rows before setData has
		// been called.
		return mList == null ? 0 : mList.size();
	}
}
