/*
 * Opens single list screens in their own activity through openList and open, and checks rows,
 * navigation extras and paging against seed data: the today's picks video list, a topic's videos,
 * the hot topic list and their failure paths. openList waits for the given number of first-page
 * rows, and the positions asserted rely on the seeded order. failedLoadsEndAndComeAgain, left
 * package-private and static, runs a failed first page, a manual refresh and a failed next page as
 * one scenario for a given screen and endpoint.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.TeamFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.TopicFragment;
import com.dradavan.show.fragment.TopicListFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.VideoFragment;
import com.convenitent.framework.fragment.SupportListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The plain video and topic lists: today's picks "more", a special's videos and the hot topic list; failed first pages. */
public class VideoListsTest extends FeedTestBase {

    @Test
    public void todaysPicksMorePagesVideosAndTopicCovers() {
        RecyclerView list = openList(VideoFragment.class, null, 20);
        BaseActivity activity = (BaseActivity) list.getContext();
        // The activity must show the screen title "视频".
        assertTrue(texts(activity).contains("视频"));
        // newest first, a topic cover after every six videos
        View first = row(list, 0);
        // texts yields the row's texts in view order, so this fixes both the values and their
        // order.
        assertEquals(Arrays.asList("张明远", "晨起测血压、规律服药、低盐饮食，张医生带你过好控压的一天。", "心血管", "312", "2"), texts(first));
        first.performClick();
        assertEquals(1, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
        first.findViewById(R.id.iv_head).performClick();
        assertEquals("u101", opened(activity, ExpertFragment.class).getStringExtra("expert_id"));
        ((fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard) first.findViewById(R.id.player)).thumbImageView.performClick();
        Intent player = nextStarted(activity);
        assertEquals(VideoBlackActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, ((VideoBean) player.getSerializableExtra("video_bean")).getId());
        // Rows 0 to 5 are the six newest videos, so row 6 is the first topic cover.
        View cover = row(list, 6);
        assertTrue(texts(cover).contains("高血压日常管理"));
        cover.performClick();
        assertEquals(1, opened(activity, TopicDetailFragmentV2.class).getIntExtra("theme_id", 0));

        // Loading more reaches 30 rows, after which the list must report its end.
        loadMore(list, 30);
        assertTrue(atEnd(list));
    }

    @Test
    public void topicPageListsTheSpecialsVideos() {
        Intent extras = new Intent().putExtra("topic_id", 2);
        RecyclerView list = openList(TopicFragment.class, extras, 5);
        BaseActivity activity = (BaseActivity) list.getContext();
        assertTrue(texts(activity).contains("话题"));
        assertTrue(atEnd(list));
        View first = row(list, 0);
        assertTrue(texts(first).contains("王晓晨"));
        first.performClick();
        assertEquals(3, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
    }

    @Test
    public void listsEndLoadingWhenTheirFirstPageFails() {
        // One endpoint per screen below, so each screen's first load fails.
        sServer.failing.addAll(Arrays.asList("topicList", "myTopicList", "team"));
        for (Class<? extends Fragment> screen : Arrays.asList(TopicFragment.class, TopicListFragment.class, TeamFragment.class)) {
            // Resetting first keeps a toast from the previous screen from satisfying the wait
            // below.
            ShadowToast.reset();
            // The same extras are passed to every screen in the loop.
            View root = open(screen, new Intent().putExtra("topic_id", 2)).getWindow().getDecorView();
            idleUntil("failed", () -> ShadowToast.getTextOfLatestToast() != null);
            // One more idle runs the updates queued after the toast before the spinner and footer
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.getSimpleName(), ((SwipeRefreshLayout) list(root).getParent()).isRefreshing());
            // "正在加载…" is the load-more footer text; it must be gone after a failed first page.
            assertFalse(screen.getSimpleName(), texts(root).contains("正在加载…"));
        }
    }

    @Test
    public void hotTopicListOpensTopicDetail() {
        Intent extras = new Intent().putExtra("is_show_back", true);
        RecyclerView list = openList(TopicListFragment.class, extras, 4);
        BaseActivity activity = (BaseActivity) list.getContext();
        assertTrue(texts(activity).contains("热门话题"));
        // is_show_back must give the toolbar a navigation icon.
        assertNotNull(((Toolbar) activity.findViewById(R.id.tool_bar)).getNavigationIcon());
        View third = row(list, 2);
        assertTrue(texts(third).contains("科学减脂不反弹"));
        third.performClick();
        assertEquals(3, opened(activity, TopicDetailFragmentV2.class).getIntExtra("theme_id", 0));
        assertTrue(atEnd(list));
    }

    /** A failed first page stops the spinner; a failed next page comes with the next load-more. */
    static void failedLoadsEndAndComeAgain(Class<? extends Fragment> screen, Intent extras, String path, int first, int all) {
        ShadowToast.reset();
        sServer.failing.add(path);
        BaseActivity activity = open(screen, extras);
        RecyclerView list = list(activity.getWindow().getDecorView());
        // FAILED is the expected failure toast text; waiting for it confirms the first page
        // failed.
        idleUntil("the failed first page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        ((SupportListFragment) fragment(activity, screen)).onRefreshData();
        idleUntil(first + " rows", () -> rows(list) == first);
        // Only screens with more than one page go on to the failed next page.
        if (all > first) {
            failNextPage(list, path);
            loadMore(list, all);
        }
    }

    @Test
    public void todaysPicksEndFailedLoadsAndFetchTheFailedPageAgain() {
        // Today's picks: 20 rows on the first page, 30 in all.
        failedLoadsEndAndComeAgain(VideoFragment.class, null, "videoList", 20, 30);
    }
}
