/*
 * Small working replacement of list-visibility-utils (com.volokh.danylo.visibility_utils, not served by any
 * registry): access to the list's attached row views.
 */
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.view.View;

/** Gives the calculator the attached row view of an adapter position. */
public interface ItemsPositionGetter {
    /** The attached row view of this adapter position, or null. */
    View findViewByPosition(int position);
}
