/*
 * Caches the views of one video row built around a JCVideoPlayerStandardNormal: user head and
 * name, info, the zan image with its count and group, comment count, labels, cover and title. The
 * constructor resolves every field once from the item view by R.id, and the adapter then binds
 * through the fields. Holders are recycled, so any view state a bind sets stays for later items
 * unless it is set again.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Typed as LinearLayout even though the id is card_view, while BlackVideoViewHolder types the
     * same id as CardView, so each holder needs a layout whose card_view matches its own field
     * type.
     */
    public LinearLayout mCardView;
    public ImageView mHeadView;
    public TextView mNameView;
    public ImageView mZanView;
    public TextView mInfoView;
    public TextView mZanCountView;
    public TextView mCommentCountView;
    public ViewGroup mZanLayout;
    public LinearLayout mLabelLayout;
    public JCVideoPlayerStandardNormal mPlayer;
    public ImageView iv_cover;
    public TextView tv_title;

    public VideoViewHolder(View itemView) {
        super(itemView);

        mCardView = ViewUtils.$(itemView, R.id.card_view);
        mHeadView = ViewUtils.$(itemView, R.id.iv_head);
        mNameView = ViewUtils.$(itemView, R.id.tv_name);
        mZanView = ViewUtils.$(itemView, R.id.iv_zan);
        mInfoView = ViewUtils.$(itemView, R.id.tv_video_info);
        mZanCountView = ViewUtils.$(itemView, R.id.tv_zan_count);
        mCommentCountView = ViewUtils.$(itemView, R.id.tv_comment_count);
        mZanLayout = ViewUtils.$(itemView, R.id.ll_zan);
        mLabelLayout = ViewUtils.$(itemView, R.id.ll_label);
        mPlayer = ViewUtils.$(itemView, R.id.player);
        iv_cover = ViewUtils.$(itemView, R.id.iv_cover);
        tv_title = ViewUtils.$(itemView, R.id.tv_title);
    }

}
