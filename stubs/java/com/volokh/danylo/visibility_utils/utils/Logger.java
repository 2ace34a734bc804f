/*
 * Small working replacement of list-visibility-utils (com.volokh.danylo.visibility_utils, not served by any
 * registry): its logger, over android.util.Log.
 */
package com.volokh.danylo.visibility_utils.utils;

import android.util.Log;

/** Verbose logging. */
public class Logger {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
