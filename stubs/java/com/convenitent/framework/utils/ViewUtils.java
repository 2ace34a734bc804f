/* Small working replacement of the com.convenitent.framework library: view lookup. */
package com.convenitent.framework.utils;

import android.view.View;

/** Typed findViewById. */
public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
