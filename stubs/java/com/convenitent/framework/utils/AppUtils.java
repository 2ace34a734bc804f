/* Small working replacement of the com.convenitent.framework library: app helpers. */
package com.convenitent.framework.utils;

import android.content.Context;
import android.content.Intent;

/** App helpers. */
public class AppUtils {
    /** True when some activity can handle the intent, so startActivity will not throw. */
    public static boolean checkIntentVaild(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
