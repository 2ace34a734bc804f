/*
 * Implements the visibility_utils ListItem callbacks for a list row tagged with a
 * BlackVideoViewHolder, switching it between a dimmed inactive state and a fully shown active
 * state. setActive enables the share, comment and mZanLayout views, fades the overlay views from
 * limitAlpha up to 1, and fades out the cover over the video, hiding it when done; deactivate
 * reverses each step. getVisibilityPercents measures the on-screen share of the row with a reused
 * Rect, by the same rule as BaseBlackVideoItem. Every animation uses
 * VideoBlackAdapter.animationTime and they all start together.
 */
package com.dradavan.show.bean;

import android.graphics.Rect;
import android.view.View;

import com.convenitent.framework.utils.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dradavan.show.adapter.VideoBlackAdapter;
import com.dradavan.show.adapter.holder.BlackVideoViewHolder;
import com.volokh.danylo.visibility_utils.items.ListItem;

/**
 * black滑动的item
 */

public abstract class BaseVideoItem implements ListItem {

    private static final boolean SHOW_LOGS = false;
    private static final String TAG = BaseVideoItem.class.getSimpleName();

    private final Rect mCurrentViewRect = new Rect();
    /**
     * Alpha of the overlay views while a row is inactive. The video cover uses 1 - limitAlpha, so
     * with 0.1 the overlays sit at 0.1 and the cover at 0.9.
     */
    private float limitAlpha = 0.1f;


    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        if (newActiveView.getTag() instanceof BlackVideoViewHolder) {
            final BlackVideoViewHolder viewHolder = (BlackVideoViewHolder) newActiveView.getTag();
            // Only the active row accepts taps on these views; deactivate turns them off again.
            viewHolder.mShareLayout.setEnabled(true);
            viewHolder.mCommentLayout.setEnabled(true);
            viewHolder.mZanLayout.setEnabled(true);

            ObjectAnimator topHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mTopHiddenView, "alpha", limitAlpha, 1);
            topHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator bottomHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mBottomHiddenView, "alpha", limitAlpha, 1);
            bottomHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator lineViewAnimator = ObjectAnimator.ofFloat(viewHolder.mLineView, "alpha", limitAlpha, 1);
            lineViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            // The cover fades from 0.9 to 0, and the listener then sets it GONE, so it takes no
            // layout space and receives no touches over the video.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.mVideoHiddenView, "alpha", 1 - limitAlpha, 0);
            animator.setDuration(VideoBlackAdapter.animationTime);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewHolder.mVideoHiddenView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();

            ObjectAnimator labelLayoutAnimator = ObjectAnimator.ofFloat(viewHolder.mLabelLayout, "alpha", limitAlpha, 1);
            labelLayoutAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            ObjectAnimator infoViewAnimator = ObjectAnimator.ofFloat(viewHolder.mInfoView, "alpha", limitAlpha, 1);
            infoViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            // The cover is also disabled here, and deactivate enables it again when it comes back.
            viewHolder.mVideoHiddenView.setEnabled(false);
        }
    }


    @Override
    public void deactivate(View currentView, int position) {
        if (currentView.getTag() instanceof BlackVideoViewHolder) {
            final BlackVideoViewHolder viewHolder = (BlackVideoViewHolder) currentView.getTag();
            // This must come first because setActive left the cover GONE, and animating alpha
            // alone would not make a GONE view appear.
            viewHolder.mVideoHiddenView.setVisibility(View.VISIBLE);
            viewHolder.mShareLayout.setEnabled(false);
            viewHolder.mCommentLayout.setEnabled(false);
            viewHolder.mZanLayout.setEnabled(false);

            ObjectAnimator topHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mTopHiddenView, "alpha", 1, limitAlpha);
            topHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator bottomHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mBottomHiddenView, "alpha", 1, limitAlpha);
            bottomHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator lineViewAnimator = ObjectAnimator.ofFloat(viewHolder.mLineView, "alpha", 1, limitAlpha);
            lineViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            // Starts at limitAlpha rather than the 0 that setActive ended on, so the cover jumps
            // to 0.1 and rises to 0.9 while the overlays drop from 1 to 0.1.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.mVideoHiddenView, "alpha", limitAlpha, 1 - limitAlpha);
            animator.setDuration(VideoBlackAdapter.animationTime).start();

            ObjectAnimator labelLayoutAnimator = ObjectAnimator.ofFloat(viewHolder.mLabelLayout, "alpha", 1, limitAlpha);
            labelLayoutAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            ObjectAnimator infoViewAnimator = ObjectAnimator.ofFloat(viewHolder.mInfoView, "alpha", 1, limitAlpha);
            infoViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            viewHolder.mVideoHiddenView.setEnabled(true);
        }
        LogUtils.$d("释放了:postion:" + position);
    }

    /**
     * 获取可视item 百分比
     */
    @Override
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        currentView.getLocalVisibleRect(mCurrentViewRect);

        int height = currentView.getHeight();

        // Example with height 200: top 50 gives 150 * 100 / 200 = 75; with top 0 and bottom 50 it
        // gives 25; otherwise the result stays 100.
        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = mCurrentViewRect.bottom * 100 / height;
        }

        setVisibilityPercentsText(currentView, percents);

        return percents;
    }

    private void setVisibilityPercentsText(View currentView, int percents) {
    }

    /**
     * The row counts as cut at the bottom only when 0 < bottom < height.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }


}
