/*
 * Fixes the four share targets as item texts when constructed, so callers only set a listener.
 */
package com.dradavan.show.widget;

import android.app.Activity;

/**
 * Share sheet: positions 0 微信, 1 朋友圈, 2 QQ, 3 微博.
 */
public class BottomSharePopupOption extends BottomPopupOption {

    public BottomSharePopupOption(Activity activity) {
        super(activity);
        // This order defines the positions passed to onItemClick.
        setItemText("微信", "朋友圈", "QQ", "微博");
    }

    public interface onPopupWindowItemClickListener extends BottomPopupOption.onPopupWindowItemClickListener {
    }
}
