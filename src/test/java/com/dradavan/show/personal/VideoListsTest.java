/*
 * Tests 我的收藏 and 我的视频 for ME against server data. The favourites test favourites 21 videos, so the
 * first page holds 20 and the second 1. It checks newest-first order, makes one load-more fail and
 * retries it, and checks that a short page ends paging. The other tests open ME's one upload and
 * make both list requests fail.
 */
package com.dradavan.show.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.FavFragment;
import com.dradavan.show.fragment.PersonalVideoFragment;
import com.dradavan.show.fragment.VideoDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 我的收藏 and 我的视频: the server's favourites and uploads of the logged-in user, paged by 20. */
public class VideoListsTest extends PersonalTestBase {

    @Test
    public void favouritesPageToTheEndAndOpenTheVideo() throws Exception {
        loginAs(ME);
        // 21 favourites make a full first page of 20 and a second page of one.
        for (int id = 1; id <= 21; id++) {
            post("fav", "videoId", String.valueOf(id));
        }
        BaseActivity activity = fromMine(R.id.tv_fav);
        assertTrue(texts(activity).contains("我的收藏"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(texts(row(list, 0)).contains("李倩")); // video 21, the newest favourite
        row(list, 0).performClick();
        assertEquals(21, nextStarted(activity).getIntExtra("video_id", 0));

        sServer.failing.add("favVideoList"); // the second page fails once, then loads on the next scroll
        list.scrollToPosition(20); // the load-more row
        // Position 20 is the load-more row; the failed request is seen through its toast.
        idleUntil("failed page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        // Scrolling to the top and back down brings the load-more row into view again, and that is
        // what asks for the page once more.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(20);
        idle();
        // 20 + 1 = 21 rows once the second page loads.
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 21);
        row(list, 20);
        list.scrollToPosition(21);
        idle();
        // The second page held 1 row, fewer than 20, so no load-more row follows position 20.
        assertFalse("no load-more row after a short page", texts(list).contains("正在加载…"));
        assertNull(list.findViewHolderForAdapterPosition(21));
        row(list, 20).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        // The oldest favourite, video 1, ends up last.
        assertEquals(1, detail.getIntExtra("video_id", 0));
    }

    @Test
    public void myVideosShowMyUploads() {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_video);
        assertTrue(texts(activity).contains("我的视频"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        // ME has one upload, video 22, whose row shows 小健.
        idleUntil("my videos", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("小健"));
        row(list, 0).performClick();
        assertEquals(22, nextStarted(activity).getIntExtra("video_id", 0));
    }

    @Test
    public void failedListsStopTheSpinner() {
        loginAs(ME);
        // Each call adds its own failing path before opening its page.
        stopsWhenFailing(FavFragment.class, "favVideoList");
        stopsWhenFailing(PersonalVideoFragment.class, "myVideoList");
    }
}
