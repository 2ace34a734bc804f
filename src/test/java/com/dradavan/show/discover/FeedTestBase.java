package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.fragment.SupportListFragment;
import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the feed tests: the main screen's tabs, the lists inside a screen and the screens they open. */
abstract class FeedTestBase extends ScreenTestBase {

    /** The main screen with the given bottom tab (0 视频, 1 发现, 2 频道, 3 问答) selected. */
    static MainActivity mainTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.ll_tabs)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Registers a new account (with the SMS code the server sent) and logs it in. */
    static void registerAndLogin(String phone) {
        try {
            post("getCode", "phone", phone);
            post("reg", "phone", phone, "code", sServer.smsCode(phone), "password", "123456");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        loginAs(phone);
    }

    /** Opens a list screen as JumpUtils does and waits until its list holds the given rows. */
    static RecyclerView openList(Class<? extends Fragment> screen, Intent extras, int rows) {
        View root = open(screen, extras).getWindow().getDecorView();
        idleUntil(rows + " rows", () -> list(root) != null && rows(list(root)) == rows);
        return list(root);
    }

    /** The list of an activity's (child) fragment, once it holds the given rows. */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> screen, int rows) {
        idleUntil(rows + " rows", () -> fragment(activity, screen) != null && fragment(activity, screen).getView() != null
                && list(fragment(activity, screen).getView()) != null && rows(list(fragment(activity, screen).getView())) == rows);
        return list(fragment(activity, screen).getView());
    }

    /** Rows of a list's adapter (data positions; header and footer not counted). */
    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Brings a row (list position, header included) on screen and returns its view. */
    static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** Scrolls to the list's end, which asks for the next page, and waits until the rows reach count. */
    static void loadMore(RecyclerView list, int count) {
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);
        idleUntil(count + " rows", () -> rows(list) >= count);
        assertEquals(count, rows(list));
    }

    /** Scrolls to the list's end while its next page fails, waits until the failure shows and scrolls back a little. */
    static void failNextPage(RecyclerView list, String path) {
        ShadowToast.reset();
        sServer.failing.add(path);
        list.scrollToPosition(rows(list));
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);
        idleUntil("the failed page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        list.scrollBy(0, -2000);
    }

    /** Pulls a list screen down as a user does: its spinner shows and it reloads. Returns the spinner's layout. */
    static SwipeRefreshLayout pullToRefresh(SupportListFragment screen) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list(screen.getView()).getParent();
        refresh.setRefreshing(true);
        screen.onRefreshData();
        return refresh;
    }

    /** Runs the main looper for a second, in which the answers to requests already sent arrive. */
    static void idleASecond() {
        long end = System.currentTimeMillis() + 1000;
        idleUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** Whether the list ends here: scrolled to its end it shows no load-more footer ("正在加载…"). */
    static boolean atEnd(RecyclerView list) {
        list.scrollToPosition(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        return !texts(list).contains("正在加载…");
    }

    /** The screen the app opened next, checked to be the given fragment (through BaseActivity). */
    static Intent opened(Activity activity, Class<?> fragment) {
        Intent intent = nextStarted(activity);
        assertNotNull("nothing opened", intent);
        assertEquals(fragment.getName(), intent.getStringExtra("key_fragment_type"));
        return intent;
    }
}
