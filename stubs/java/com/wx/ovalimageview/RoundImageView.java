/*
 * Small working replacement of the RoundImageView library (com.wx.ovalimageview, not served by any
 * registry): a plain ImageView (no circle clipping).
 */
package com.wx.ovalimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Avatar image view. */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
