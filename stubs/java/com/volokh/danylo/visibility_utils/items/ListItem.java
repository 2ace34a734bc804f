/*
 * Small working replacement of list-visibility-utils (com.volokh.danylo.visibility_utils, not served by any
 * registry): a list item that can tell how visible its view is and be activated/deactivated.
 */
package com.volokh.danylo.visibility_utils.items;

import android.view.View;

/** An item of a list watched by the visibility calculator. */
public interface ListItem {
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
