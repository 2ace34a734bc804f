/*
 * Shows like notifications in item_system_zan_message. Each row gives the liker's name, a fixed
 * "liked your video" line and the formatted time. Items come from setData, which does not refresh
 * the adapter. A tap tags the view with 9 and passes the position to the inherited listener.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.SystemMessageHolder;
import com.dradavan.show.bean.NotificationZanMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageZanListAdapter extends
		SupportRecyclerViewAdapter<SystemMessageHolder> {
	private List<NotificationZanMessage> mList;
	private Context mContext;

	public MessageZanListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<NotificationZanMessage> list) {
		this.mList = list;
	}

	public NotificationZanMessage getItemData(int pos) {
		return mList.get(pos);
	}

	@Override
	public SystemMessageHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_system_zan_message, parent, false);
		SystemMessageHolder holder = new SystemMessageHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(SystemMessageHolder holder, final int position) {
		final NotificationZanMessage bean = mList.get(position);
		holder.tv_title.setText(bean.getFrom_name());
		// Fixed text meaning "liked your video"; the name line above comes from from_name.
		holder.tv_desc.setText("赞了你的视频");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time is parsed and passed to Date unscaled, so it is read as milliseconds, unlike
		// the comments list, which multiplies seconds by 1000. A null or non-numeric string throws
		// NumberFormatException.
		holder.tv_time.setText(sdf.format(new Date(Long
				.parseLong(bean.getCreate_time()))));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					v.setTag(9);
					// The view is tagged with 9 before the listener is told the position, as in
					// the other message adapters.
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
