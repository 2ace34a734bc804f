/*
 * Binds a list of ObjectBean rows as either an info block or a video row, and marks section
 * headers on the item views. Each bound view carries a tag of FIRST_STICKY_VIEW, HAS_STICKY_VIEW
 * or NONE_STICKY_VIEW, and header rows also get a content description holding the header text, so
 * header state can be read from the view alone. setData refreshes the whole list at once.
 */
package com.dradavan.show.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.InfoViewHolder;
import com.dradavan.show.adapter.holder.VideoWithTitleViewHolder;
import com.dradavan.show.bean.ObjectBean;

import java.util.List;

public class HospitalDetailAdapter extends SupportRecyclerViewAdapter {
    private List<ObjectBean> mList;
    public static final int TYPE_INFO = 10;
    public static final int TYPE_NORMAL = 22;
    /**
     * Tag values set on item views: 1 for the info row's header, 2 for the video row that opens
     * the live list section, and 3 for rows without a header.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;

    public void setData(List<ObjectBean> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls back to the base view type, so no bean is read.
        return mList == null || mList.isEmpty() ? super.getItemViewType(position) : mList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Types other than TYPE_INFO and TYPE_NORMAL get no holder.
        switch (viewType) {
            case TYPE_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false);
                viewHolder = new InfoViewHolder(view);
                break;
            case TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_with_title, parent, false);
                viewHolder = new VideoWithTitleViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ObjectBean bean = mList.get(position);
        // Switches on the bean's type, the same value getItemViewType returned, so the casts match
        // the holder that was created.
        switch (bean.getType()) {
            case TYPE_INFO:
                ((InfoViewHolder) holder).mLayoutView.setVisibility(View.VISIBLE);
                ((InfoViewHolder) holder).mTitleView.setText("团队简介");
                holder.itemView.setTag(FIRST_STICKY_VIEW);
                holder.itemView.setContentDescription("团队简介");
                break;
            case TYPE_NORMAL:
                // Only the video row at position 1 shows the header. For example, for [info,
                // video, video] the tags come out as 1, 2 and 3, and only the second row shows a
                // header.
                if (position == 1) {
                    ((VideoWithTitleViewHolder) holder).mLayoutView.setVisibility(View.VISIBLE);
                    ((VideoWithTitleViewHolder) holder).mTitleView.setText("直播列表");
                    holder.itemView.setTag(HAS_STICKY_VIEW);
                    holder.itemView.setContentDescription("直播列表");
                } else {
                    ((VideoWithTitleViewHolder) holder).mLayoutView.setVisibility(View.GONE);
                    // The header is hidden for every other video row, and tag 3 replaces any tag a
                    // recycled view carried.
                    holder.itemView.setTag(NONE_STICKY_VIEW);
                }
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
