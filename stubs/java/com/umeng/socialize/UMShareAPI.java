/*
 * Plain stand-in of the Umeng social sign-in service (com.umeng.socialize, not served by any registry):
 * no third-party app is contacted; getPlatformInfo answers on the main looper with a demo account of the
 * chosen platform (uid "<P>_uid_demo", access_token "<P>_token_demo").
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** Entry point of the sign-in stand-in. */
public class UMShareAPI {

    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /** Posts onStart, then onComplete with action 2 (get profile) and the demo account. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("uid", platform + "_uid_demo");
                data.put("access_token", platform + "_token_demo");
                data.put("name", platform + "用户");
                listener.onStart(platform);
                listener.onComplete(platform, 2, data);
            }
        });
    }

    /** Nothing to hand back: no platform activity was started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
