/*
 * Holds a title text and its enclosing title layout, found once by R.id in the constructor so that
 * binding code can set the text or act on the whole layout.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView;
    public ViewGroup mLayout;

    public TitleViewHolder(View itemView) {
        super(itemView);

        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mLayout = ViewUtils.$(itemView, R.id.layout_title);

    }

}
