/*
 * Shows topic notifications with the same item_topic_message layout and SystemMessageHolder as the
 * Q&A list. It differs only in the bean type, the fixed description, and the 9 tag set on click.
 * The list arrives through setData, which does not refresh, and getItemData reads a bean back by
 * position.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.SystemMessageHolder;
import com.dradavan.show.bean.NotificationTopicMessage;

import java.util.List;

public class MessageTopicListAdapter extends
		SupportRecyclerViewAdapter<SystemMessageHolder> {
	private List<NotificationTopicMessage> mList;
	private Context mContext;

	public MessageTopicListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<NotificationTopicMessage> list) {
		this.mList = list;
	}

	public NotificationTopicMessage getItemData(int pos) {
		return mList.get(pos);
	}

	@Override
	public SystemMessageHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_topic_message, parent, false);
		SystemMessageHolder holder = new SystemMessageHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(SystemMessageHolder holder,final int position) {
		final NotificationTopicMessage bean = mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// Fixed text meaning "the topic has a new reply"; only the title comes from the bean.
		holder.tv_desc.setText("话题有了新回复");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The tag is set before the listener is called, so a listener reading the
					// view's tag sees 9 rather than the holder.
					v.setTag(9);
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// Returns 0 before setData, so an unset adapter shows an empty list.
		return mList != null ? mList.size() : 0;
	}
}
