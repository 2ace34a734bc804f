package com.dradavan.show.widget;

import android.app.Activity;

/**
 * Publish sheet of a topic: position 0 发表评论, 1 录制视频.
 */
public class BottomPublishPopupOption extends BottomPopupOption {

    public BottomPublishPopupOption(Activity activity) {
        super(activity);
        setItemText("发表评论", "录制视频");
    }

    public interface onPopupWindowItemClickListener extends BottomPopupOption.onPopupWindowItemClickListener {
    }
}
