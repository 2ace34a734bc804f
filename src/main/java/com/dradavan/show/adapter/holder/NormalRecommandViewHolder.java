/*
 * Holds two matching sets of title, type and picture views for a row layout that carries two
 * items, suffixed 1 and 2. The constructor finds each view once by R.id, so binding code can fill
 * both slots without further lookups.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class NormalRecommandViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView1, mTypeView1;
    public ImageView mPicView1;
    public TextView mTitleView2, mTypeView2;
    public ImageView mPicView2;

    /**
     * RecommandViewHolder calls this through super, so any layout used with that subclass is also
     * searched for these six ids.
     */
    public NormalRecommandViewHolder(View itemView) {
        super(itemView);

        mTitleView1 = ViewUtils.$(itemView, R.id.tv_title1);
        mTypeView1 = ViewUtils.$(itemView, R.id.tv_type1);
        mPicView1 = ViewUtils.$(itemView, R.id.iv_pic1);

        mTitleView2 = ViewUtils.$(itemView, R.id.tv_title2);
        mTypeView2 = ViewUtils.$(itemView, R.id.tv_type2);
        mPicView2 = ViewUtils.$(itemView, R.id.iv_pic2);
    }

}
