/* Small working replacement of the com.convenitent.framework library: list divider. */
package com.convenitent.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of getHeight px after each row (orientation 1 = vertical list, 0 = horizontal) and
 * draws the optional drawable in it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Drawable mDivider;
    private int mHeight;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, null);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
        mHeight = divider != null ? Math.max(1, divider.getIntrinsicHeight()) : 0;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == 1) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == 1) {
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight);
            } else {
                int left = child.getRight() + ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(), left + mHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
