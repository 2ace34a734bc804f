/*
 * Plain stand-in of the Umeng share service (com.umeng.socialize, not served by any registry): an image
 * attached to a share (a drawable resource).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Share thumbnail from a resource id. */
public class UMImage {

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
