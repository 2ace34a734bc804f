/* Small working replacement of the com.convenitent.framework library: display helpers. */
package com.convenitent.framework.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp conversion (system density, no Context needed) and screen width. */
public class DisplayUtils {
    public static int $dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int $width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
