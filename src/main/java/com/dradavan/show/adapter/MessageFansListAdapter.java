/*
 * Lists new followers from MessageFansBean items. Each row shows the name and an avatar loaded by
 * Universal Image Loader with the shared circular AppUtils options. The caller supplies the list
 * with setData, refreshes the adapter itself, and can read a row back by position with
 * getItemData. A tap goes to the inherited item listener.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.SystemFansMessageHolder;
import com.dradavan.show.bean.MessageFansBean;
import com.dradavan.show.utils.AppUtils;

import java.util.List;

public class MessageFansListAdapter extends
		SupportRecyclerViewAdapter<SystemFansMessageHolder> {
	private List<MessageFansBean> mList;
	private Context mContext;

	public MessageFansListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<MessageFansBean> list) {
		this.mList = list;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, and NullPointerException
	 * if setData has not been called.
	 */
	public MessageFansBean getItemData(int pos) {
		return mList.get(pos);
	}

	@Override
	public SystemFansMessageHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_fans_message, parent, false);
		SystemFansMessageHolder holder = new SystemFansMessageHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(SystemFansMessageHolder holder,
			final int position) {
		final MessageFansBean bean = mList.get(position);
		holder.tv_name.setText(bean.getName());
		// The photo URL is handed to the shared ImageLoader instance, which fills iv_header on
		// every bind, so a reused row gets the current bean's image.
		ImageLoader.getInstance().displayImage(bean.getPhoto(),
				holder.iv_header, AppUtils.avatorCircleOptions);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Uses the same tag value 9 as most of the other message adapters, set on the
					// clicked view before the listener receives the position.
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
