/*
 * Holds one row's title text, the layout around that title and an info text, each found once by
 * R.id in the constructor so that binding code can set them directly.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class InfoViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView;
    public ViewGroup mLayoutView;
    public TextView mContentView;

    public InfoViewHolder(View itemView) {
        super(itemView);

        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mLayoutView = ViewUtils.$(itemView, R.id.layout_title);
        mContentView = ViewUtils.$(itemView, R.id.tv_info);
    }

}
