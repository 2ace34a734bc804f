/*
 * Small working replacement of list-visibility-utils (com.volokh.danylo.visibility_utils, not served by any
 * registry): ItemsPositionGetter over a RecyclerView with a LinearLayoutManager.
 */
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Reads the attached rows of a RecyclerView through its layout manager. */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final LinearLayoutManager mLayoutManager;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
    }

    @Override
    public View findViewByPosition(int position) {
        return mLayoutManager.findViewByPosition(position);
    }
}
