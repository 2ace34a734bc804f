/* Small working replacement of the com.convenitent.framework library: logging. */
package com.convenitent.framework.utils;

import android.util.Log;

/** Logs under one tag. */
public class LogUtils {
    private static final String TAG = "framework";

    public static void $d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void $e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
