package com.dradavan.show.personal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Steps shared by the personal-centre tests: a page opened from a row of 我的, its list rows, the confirm dialog. */
abstract class PersonalTestBase extends ScreenTestBase {
    static final String ME = "13800000000";

    /** Opens the personal centre, taps the row and follows the page it starts. */
    static BaseActivity fromMine(int rowId) {
        BaseActivity mine = open(MineFragment.class, null);
        mine.findViewById(rowId).performClick();
        return follow(nextStarted(mine));
    }

    static BaseActivity follow(Intent intent) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at a data position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks the confirm dialog's message and presses 确定 (true) or 取消 (false). */
    static void confirm(String message, boolean yes) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Presses 确定 on the confirm dialog; its listener runs when the main looper next idles. */
    static void pressOk() {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Runs the step, then waits until the replies to its n requests wait on the main looper, not yet delivered. */
    static void sent(int n, Runnable step) throws Exception {
        RequestQueue queue = ReflectionHelpers.getField(VolleyFactory.getInstance(RuntimeEnvironment.getApplication()), "mQueue");
        CountDownLatch replies = new CountDownLatch(n);
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                replies.countDown();
            }
        };
        queue.addRequestEventListener(listener);
        step.run();
        org.junit.Assert.assertTrue("replies", replies.await(10, TimeUnit.SECONDS));
        queue.removeRequestEventListener(listener);
    }

    /** Waits until the list's refresh spinner has stopped. */
    static void stops(RecyclerView list) {
        idleUntil("spinner stopped", () -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
    }

    /** Opens the page while its list request fails (path as on the server) and waits until its spinner stops. */
    static void stopsWhenFailing(Class<? extends Fragment> page, String path) {
        sServer.failing.add(path);
        stops(list(open(page, null).getWindow().getDecorView()));
    }
}
