package com.dradavan.show.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.dradavan.show.R;

/**
 * The "即将播放下一个视频" toast, kept on screen for a chosen time (a plain toast lasts at most
 * about 3.5 s, so it is shown again until the time is up, then cancelled).
 */
public class ToastNextView {

    private static final long REPEAT_TIME = 3000;
    private final Context mContext;

    public ToastNextView(Context context) {
        this.mContext = context;
    }

    public void showMyToast(int duration) {
        final Toast toast = Toast.makeText(mContext, R.string.str_next_video, Toast.LENGTH_LONG);
        final Handler handler = new Handler(Looper.getMainLooper());
        final long end = SystemClock.uptimeMillis() + duration;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() < end) {
                    toast.show();
                    handler.postDelayed(this, REPEAT_TIME);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
