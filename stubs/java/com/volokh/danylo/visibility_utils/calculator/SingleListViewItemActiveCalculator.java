/*
 * Small working replacement of list-visibility-utils (com.volokh.danylo.visibility_utils, not served by any
 * registry): keeps exactly one item active, the most visible one (by getVisibilityPercents) among the
 * visible rows; the previously active item is deactivated first.
 */
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

/** Activates the most visible item of the list. */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    /** Told when the active item changes. */
    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }

    private final Callback<ListItem> mCallback;
    private final List<? extends ListItem> mListItems;
    private int mActivePosition = -1;
    private View mActiveView;

    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<? extends ListItem> listItems) {
        mCallback = callback;
        mListItems = listItems;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        calculate(itemsPositionGetter, firstVisiblePosition, lastVisiblePosition);
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        calculate(itemsPositionGetter, firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }

    private void calculate(ItemsPositionGetter getter, int first, int last) {
        if (getter == null || first < 0) {
            return;
        }
        int bestPosition = -1;
        View bestView = null;
        int bestPercents = 0;
        for (int position = first; position <= last && position < mListItems.size(); position++) {
            View view = getter.findViewByPosition(position);
            if (view == null) {
                continue;
            }
            int percents = mListItems.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        if (bestPosition < 0 || (bestPosition == mActivePosition && bestView == mActiveView)) {
            return;
        }
        if (mActivePosition >= 0 && mActivePosition < mListItems.size() && mActiveView != null) {
            mCallback.deactivateCurrentItem(mListItems.get(mActivePosition), mActiveView, mActivePosition);
        }
        mActivePosition = bestPosition;
        mActiveView = bestView;
        mCallback.activateNewCurrentItem(mListItems.get(bestPosition), bestView, bestPosition);
    }
}
