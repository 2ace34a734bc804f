/*
 * Holds the head image, name text and content text of one video comment row, resolved once by R.id
 * in the constructor for the adapter to set on each bind.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class VideoCommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView mHeadView;
    public TextView mNameView;
    public TextView mContentView;

    public VideoCommentViewHolder(View itemView) {
        super(itemView);

        mHeadView = ViewUtils.$(itemView, R.id.iv_head);
        mNameView = ViewUtils.$(itemView, R.id.tv_name);
        mContentView = ViewUtils.$(itemView, R.id.tv_content);
    }

}
