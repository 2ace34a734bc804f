/*
 * Holds a card, a cover image and a title text for one special-video row, found once by R.id in
 * the constructor so that binding code can set them directly.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class VideoSpecialViewHolder extends RecyclerView.ViewHolder {

    public CardView mCardView;
    public ImageView iv_cover;
    public TextView tv_title;

    public VideoSpecialViewHolder(View itemView) {
        super(itemView);

        mCardView = ViewUtils.$(itemView, R.id.card_view);
        iv_cover = ViewUtils.$(itemView, R.id.iv_cover);
        tv_title = ViewUtils.$(itemView, R.id.tv_title);
    }

}
