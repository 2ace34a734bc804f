/*
 * Plain stand-in of the Umeng share service (com.umeng.socialize, not served by any registry): nothing is
 * sent to any platform; share() posts onStart then onResult on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/** Builder of one share. */
public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMWeb mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
