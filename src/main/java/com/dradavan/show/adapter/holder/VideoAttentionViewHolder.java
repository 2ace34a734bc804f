/*
 * Holds a title text, a more text and a LinearLayout container for a followed-videos row, each
 * found once by R.id so that binding code can fill them without lookups.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class VideoAttentionViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView;
    public TextView mMoreView;
    public LinearLayout mLayout;

    public VideoAttentionViewHolder(View itemView) {
        super(itemView);

        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mMoreView = ViewUtils.$(itemView, R.id.tv_more);
        mLayout = ViewUtils.$(itemView, R.id.ll_layout);

    }

}
