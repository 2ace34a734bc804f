/* Small working replacement of the com.convenitent.framework library: toasts. */
package com.convenitent.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts; empty texts are not shown. */
public class ToastUtils {
    public static void $(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void $(Context context, int resId) {
        $(context, context.getString(resId));
    }
}
