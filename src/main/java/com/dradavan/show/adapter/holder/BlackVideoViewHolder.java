/*
 * Caches the child views of one RecyclerView row that plays video through a JCVideoPlayerStandard,
 * so that an adapter can bind data without searching the view tree on each bind. The constructor
 * fills every public field once from the inflated item view by R.id through ViewUtils.$. After
 * that, the adapter reads and writes the fields directly. RecyclerView recycles holders, so any
 * state a bind sets on these views stays for the next item unless it is set again.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class BlackVideoViewHolder extends RecyclerView.ViewHolder {

    public CardView mCardView;
    public ImageView mHeadView;
    public TextView mNameView;
    public ImageView mZanView;
    public TextView mInfoView;
    public TextView mZanCountView;
    public TextView mCommentCountView;
    public ViewGroup mZanLayout;
    public LinearLayout mLabelLayout;
    /**
     * Typed as JCVideoPlayerStandard, while VideoViewHolder uses JCVideoPlayerStandardNormal, so
     * the view with id player in this row's layout has to be of this class for the assignment to
     * hold.
     */
    public JCVideoPlayerStandard mPlayer;
    public ViewGroup mCommentLayout, mShareLayout;
    /**
     * These groups and views come from the ids with a hidden suffix; the constructor sets no
     * visibility, so binding code decides what they show.
     */
    public ViewGroup mTopHiddenView;
    public View mLineView;
    public ViewGroup mBottomHiddenView;
    public View mVideoHiddenView;

    public BlackVideoViewHolder(View itemView) {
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
        mCommentLayout = ViewUtils.$(itemView, R.id.ll_comment);
        mShareLayout = ViewUtils.$(itemView, R.id.ll_share);
        mTopHiddenView = ViewUtils.$(itemView, R.id.rl_top_hidden);
        mLineView = ViewUtils.$(itemView, R.id.view_line);
        mBottomHiddenView = ViewUtils.$(itemView, R.id.ll_bottom_hidden);
        mVideoHiddenView = ViewUtils.$(itemView, R.id.video_hidden_view);
    }

}
