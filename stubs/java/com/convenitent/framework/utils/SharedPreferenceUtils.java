/* Small working replacement of the com.convenitent.framework library: preferences. */
package com.convenitent.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in one private preferences file. */
public class SharedPreferenceUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("convenitent_framework", Context.MODE_PRIVATE);
    }

    public static void $put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String $get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void $clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
