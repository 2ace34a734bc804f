/*
 * Implements the visibility_utils ListItem callbacks for a scrolling row whose view carries a
 * BlackVideoViewHolder as its tag. getVisibilityPercents measures how much of the row is on screen
 * using a reused Rect. setActive fades the row's overlay views in while fading the cover over the
 * video out. deactivate makes no view changes and only logs. All animations share the duration
 * VideoBlackAdapter.animationTime and start together, so the cross-fade ends at one moment.
 */
package com.dradavan.show.bean;

import android.graphics.Rect;
import android.view.View;

import com.convenitent.framework.utils.LogUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dradavan.show.adapter.VideoBlackAdapter;
import com.dradavan.show.adapter.holder.BlackVideoViewHolder;
import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.utils.Logger;

/**
 * @desc 滑动的item
 */

public abstract class BaseBlackVideoItem implements ListItem {

    private static final boolean SHOW_LOGS = true;
    private static final String TAG = BaseBlackVideoItem.class.getSimpleName();

    /**
     * Scratch rectangle refilled by every getVisibilityPercents call, so no Rect is allocated
     * while scrolling; its contents mean something only right after getLocalVisibleRect.
     */
    private final Rect mCurrentViewRect = new Rect();

    public BaseBlackVideoItem() {
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // Rows whose tag is not a BlackVideoViewHolder get no animation; only the log line below
        // runs for them.
        if (newActiveView.getTag() instanceof BlackVideoViewHolder) {
            final BlackVideoViewHolder viewHolder = (BlackVideoViewHolder) newActiveView.getTag();

            ObjectAnimator topHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mTopHiddenView, "alpha", 0, 1);
            topHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator bottomHiddenViewAnimator = ObjectAnimator.ofFloat(viewHolder.mBottomHiddenView, "alpha", 0, 1);
            bottomHiddenViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();
            ObjectAnimator lineViewAnimator = ObjectAnimator.ofFloat(viewHolder.mLineView, "alpha", 0, 1);
            lineViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();


            // The cover over the video runs the opposite way, 1 to 0, so the video underneath is
            // revealed as the surrounding views appear.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.mVideoHiddenView, "alpha", 1, 0);
            animator.setDuration(VideoBlackAdapter.animationTime).start();

            ObjectAnimator labelLayoutAnimator = ObjectAnimator.ofFloat(viewHolder.mLabelLayout, "alpha", 0, 1);
            labelLayoutAnimator.setDuration(VideoBlackAdapter.animationTime).start();

            ObjectAnimator infoViewAnimator = ObjectAnimator.ofFloat(viewHolder.mInfoView, "alpha", 0, 1);
            infoViewAnimator.setDuration(VideoBlackAdapter.animationTime).start();

        }
        LogUtils.$d("激活了:postion:" + newActiveViewPosition);
    }


    @Override
    public void deactivate(View currentView, int position) {
        if (currentView.getTag() instanceof BlackVideoViewHolder) {
            BlackVideoViewHolder  viewHolder = (BlackVideoViewHolder) currentView.getTag();

        }
        LogUtils.$d("释放了:postion:" + position);
    }

    /**
     * 获取可视item 百分比
     */
    @Override
    public int getVisibilityPercents(View currentView) {
        Logger.v(TAG, ">> getVisibilityPercents currentView " + currentView);

        int percents = 100;
        // Fills the rect with the on-screen part of the view in the view's own coordinates: top
        // above 0 means the row is clipped at the top edge, and bottom below height means it is
        // clipped at the bottom.
        currentView.getLocalVisibleRect(mCurrentViewRect);

        Logger.v(TAG, "getVisibilityPercents mCurrentViewRect top " + mCurrentViewRect.top +
                ", left " + mCurrentViewRect.left +
                ", bottom " + mCurrentViewRect.bottom +
                ", right " + mCurrentViewRect.right
        );

        int height = currentView.getHeight();
        Logger.v(TAG, "getVisibilityPercents height " + height);

        // Example with height 400: top 100 gives (400 - 100) * 100 / 400 = 75; with top 0 and
        // bottom 300 it gives 300 * 100 / 400 = 75; a fully shown row keeps 100. Integer division
        // rounds down.
        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = mCurrentViewRect.bottom * 100 / height;
        }

        setVisibilityPercentsText(currentView, percents);

        Logger.v(TAG, "<< getVisibilityPercents, percents " + percents);
        return percents;
    }

    private void setVisibilityPercentsText(View currentView, int percents) {
        Logger.v(TAG, ">> getVisibilityPercents currentView " + currentView);

        Logger.v(TAG, "setVisibilityPercentsText percents: " + percents);


    }

    /**
     * True only when part, not all, of the view is cut at the bottom; bottom equal to height means
     * nothing is cut.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }


}
