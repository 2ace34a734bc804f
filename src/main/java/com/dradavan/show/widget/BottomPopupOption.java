/*
 * Builds a bottom sheet as a full-screen PopupWindow over the activity's decor view, inflating one
 * TextView row per stored item text into the items container. Texts and listener must be set
 * before showPopupWindow, because the rows and their click handlers are built from those fields
 * during that call. Every handler closes the sheet through mPopupWindow, which is assigned after
 * the handlers are created but before any tap can reach them.
 */
package com.dradavan.show.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

/**
 * Bottom action sheet: one row per item text plus a 取消 row. Any tap closes it; an item tap then
 * reports the item's 0-based position.
 */
public class BottomPopupOption {

    private final Activity mActivity;
    private String[] mItemTexts = new String[0];
    private onPopupWindowItemClickListener mItemClickListener;
    /**
     * Replaced on each showPopupWindow call; handlers read it only when tapped, so they close the
     * newest window.
     */
    private PopupWindow mPopupWindow;

    public BottomPopupOption(Activity activity) {
        this.mActivity = activity;
    }

    public void setItemText(String... items) {
        this.mItemTexts = items;
    }

    public void setItemClickListener(onPopupWindowItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void showPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.popup_bottom_option, null);
        LinearLayout itemsLayout = ViewUtils.$(view, R.id.ll_popup_items);
        for (int i = 0; i < mItemTexts.length; i++) {
            TextView itemView = (TextView) inflater.inflate(R.layout.item_popup_option, itemsLayout, false);
            itemView.setText(mItemTexts[i]);
            // Each handler captures its own copy of the index, so the third row reports 2.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing comes first, so the sheet is already gone when the listener runs.
                    mPopupWindow.dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        };
        // The cancel row and the dimmed area above the sheet both close it.
        ViewUtils.$(view, R.id.tv_popup_cancel).setOnClickListener(dismissListener);
        view.setOnClickListener(dismissListener);
        // Filling the screen lets taps beside the rows reach the root's dismiss handler; the true
        // flag makes the window focusable so it receives the back key.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets the back key close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }
}
