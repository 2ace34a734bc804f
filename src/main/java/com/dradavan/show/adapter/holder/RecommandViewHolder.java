/*
 * Extends NormalRecommandViewHolder, so the super constructor first fills the six numbered title,
 * type and picture fields. This constructor then adds the unnumbered tv_title, iv_pic and tv_type
 * views from the same item view.
 */
package com.dradavan.show.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class RecommandViewHolder extends NormalRecommandViewHolder {

    public TextView mTitleView;
    public ImageView mPicView;
    public TextView mTypeView;

    public RecommandViewHolder(View itemView) {
        super(itemView);

        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mPicView = ViewUtils.$(itemView, R.id.iv_pic);
        mTypeView = ViewUtils.$(itemView, R.id.tv_type);
    }

}
