package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

/**
 * Holds one video row that has its own title area: the title layout and text, user head and name,
 * info, zan and comment counts, the zan group and a label layout. The constructor resolves each
 * once by R.id, and unlike VideoViewHolder it holds no player or zan image.
 */
public class VideoWithTitleViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup mLayoutView;
    public TextView mTitleView;
    public ImageView mHeadView;
    public TextView mNameView;
    public TextView mInfoView;
    public TextView mZanCountView;
    public TextView mCommentCountView;
    public ViewGroup mZanLayout;
    public LinearLayout mLabelLayout;

    public VideoWithTitleViewHolder(View itemView) {
        super(itemView);

        // The title layout is kept as well as its text, so binding code can act on the whole title
        // area as one view.
        mLayoutView = ViewUtils.$(itemView, R.id.layout_title);
        mTitleView = ViewUtils.$(itemView, R.id.tv_title);
        mHeadView = ViewUtils.$(itemView, R.id.iv_head);
        mNameView = ViewUtils.$(itemView, R.id.tv_name);
        mInfoView = ViewUtils.$(itemView, R.id.tv_video_info);
        mZanCountView = ViewUtils.$(itemView, R.id.tv_zan_count);
        mCommentCountView = ViewUtils.$(itemView, R.id.tv_comment_count);
        mZanLayout = ViewUtils.$(itemView, R.id.ll_zan);
        mLabelLayout = ViewUtils.$(itemView, R.id.ll_label);
    }

}
