/*
 * Binds MessageCommentsBean notifications to item_system_comments_message rows. The sender name is
 * followed by a suffix chosen by type, and a timestamp in seconds is shown as a local date-time. A
 * row tap goes to the inherited item listener. setData only swaps the list, so the caller must
 * refresh the adapter afterwards.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.MessageCommentsHolder;
import com.dradavan.show.bean.MessageCommentsBean;
import com.dradavan.show.utils.JumpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Comment notifications. Types 1, 2 and 3 pick the title wording, and only type 3 shows a tappable
 * @-name that opens that user's expert page.
 */
public class MessageCommentsListAdapter extends
		SupportRecyclerViewAdapter<MessageCommentsHolder> {
	private List<MessageCommentsBean> mList;
	private Context mContext;

	public MessageCommentsListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<MessageCommentsBean> list) {
		this.mList = list;
	}

	public MessageCommentsBean getItemData(int pos) {
		return mList.get(pos);
	}

	@Override
	public MessageCommentsHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_system_comments_message, parent, false);
		MessageCommentsHolder holder = new MessageCommentsHolder(view);
		// The root view's tag holds its holder until a row tap replaces it with 9.
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(MessageCommentsHolder holder,final int position) {
		final MessageCommentsBean bean = mList.get(position);
		// Visibility is reset on every bind because holders are reused across types. Hiding
		// tv_reply for types 1 and 2 also keeps the click listener left from an earlier type 3
		// bind out of reach.
		holder.tv_reply.setVisibility(bean.getType()==3 ? View.VISIBLE : View.GONE);
		// Title suffixes: type 1 means "commented on your video", type 2 "replied to your
		// comment", type 3 "replied under your video". A type outside 1 to 3 sets neither title
		// nor content, so those views keep the text of the holder's previous bind.
		if(bean.getType()==1){
			holder.tv_title.setText(bean.getFrom_name()+"评论了你的视频");
			holder.tv_reply_content.setText(bean.getText());
		}else if(bean.getType()==2){
			holder.tv_title.setText(bean.getFrom_name()+"回复了你的评论");
			holder.tv_reply_content.setText(bean.getText());
		}else if(bean.getType()==3){
			holder.tv_title.setText(bean.getFrom_name()+"在你的视频下回复了");
			holder.tv_reply.setText("@"+bean.getReply_to_name());
			
			// The leading colon and spaces make the content read on from the @-name shown before
			// it.
			holder.tv_reply_content.setText(":  "+bean.getText());
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtils.intentToExpertPage(mContext, bean.getReply_to_uuid());
				}
			});
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		// create_time holds seconds as a decimal string, and multiplying by 1000 gives the
		// milliseconds Date needs, e.g. "1500000000" becomes 1500000000000. A null or non-numeric
		// value makes parseLong throw NumberFormatException.
		holder.tv_time.setText(sdf.format(new Date(Long.parseLong(bean.getCreate_time()) * 1000)));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Tags the clicked view with 9 before the listener runs, replacing the holder
					// tag set in onCreateViewHolder.
					v.setTag(9);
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
