package com.dradavan.show.topic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradavan.show.ScreenTestBase;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the topic, salon, team and expert screen tests: the bottom sheets and the lists. */
abstract class DetailTestBase extends ScreenTestBase {

    /** Taps the row of the latest bottom sheet that shows the text. */
    static void tapSheet(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a bottom sheet", popup);
        View row = withText(popup.getContentView(), text);
        assertNotNull(text + " in " + texts(popup.getContentView()), row);
        row.performClick();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its last row and returns what it then shows. */
    static java.util.List<String> atEnd(RecyclerView list) {
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 10_000);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return texts(list);
    }

    /** Scrolls the list until a row showing the text is laid out, and returns that row. */
    static View row(RecyclerView list, String text) {
        for (int p = 0; p <= list.getAdapter().getItemCount() + 1; p++) {
            list.scrollToPosition(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    }
