/*
 * Creates a bare placeholder row and forwards row clicks to mOnItemClickListener with the row
 * position, but getItemCount returns 0, so no row is ever created or bound.
 */
package com.dradavan.show.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;

/**
 * 我的提问列表：暂无数据来源，只有点击转发（行数为 0）。
 */
public class AskAdapter extends SupportRecyclerViewAdapter<RecyclerView.ViewHolder> {

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// ViewHolder is abstract, hence the empty anonymous subclass around a plain View.
		return new RecyclerView.ViewHolder(new View(parent.getContext())) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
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
		return 0;
	}
}
