/*
 * Holds a title text and a more text for a recommendation header row, both resolved once by R.id
 * in the constructor for the adapter to set on each bind.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class TitleRecommandViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView;
    public TextView mMoreView;

    public TitleRecommandViewHolder(View itemView) {
        super(itemView);

        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mMoreView = ViewUtils.$(itemView, R.id.tv_more);

    }

}
