/*
 * Drives the topic page in Robolectric against the test server from DetailTestBase: each test
 * opens a page, waits on the main looper with idleUntil until expected texts or item counts
 * appear, then acts on views and checks toasts, started intents and the server data read back
 * through post. A login made with loginAs is held in the shared Variable singleton, so the @After
 * hook clears it to keep every test starting as a guest. Adding a path to sServer.failing makes
 * that request fail until the set is cleared, which the paging and refresh tests use to check
 * recovery.
 */
package com.dradavan.show.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.TopicDetailFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.WriteCommentFragment;
import com.dradavan.show.utils.Variable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The topic page (TopicDetailFragmentV2): header, video pairs, comments, writing and replying, favourite, share. */
public class TopicDetailTest extends DetailTestBase {

    /**
     * Runs after every test so a login does not leak into the next test, where logged-out taps are
     * expected to open the login page.
     */
    @After
    public void logout() {
        Variable.getInstance().clearUserData();
    }

    /**
     * Waits until either the comments title or the video list title is among the shown texts, so
     * at least one section is bound when callers start; the header comes by a separate request and
     * may still be missing.
     */
    private static BaseActivity openTopic(int id) {
        BaseActivity activity = open(TopicDetailFragmentV2.class, new Intent().putExtra("theme_id", id));
        idleUntil("topic rows", () -> texts(activity).contains("所有评论") || texts(activity).contains("视频列表"));
        return activity;
    }

    @Test
    public void showsTopicWithVideoPairsAndComments() {
        BaseActivity activity = openTopic(1);
        RecyclerView list = list(fragment(activity, TopicDetailFragmentV2.class).getView());
        // atEnd brings the end of the list into view and returns the texts there; waiting for the
        // last seed comment makes sure the comment request has answered before the row count is
        // checked.
        idleUntil("comments", () -> atEnd(list).contains("家里老人血压一直偏高，饮食上该怎么调整？"));
        // three videos in two pair rows, a title, two comments
        assertEquals(1 + 2 + 1 + 2, list.getAdapter().getItemCount());
        // RecyclerView keeps views only for laid-out rows, so the list goes back to the top before
        // the header texts are read.
        list.scrollToPosition(0);
        // the header comes by its own request, which may answer after the comments
        idleUntil("header", () -> texts(activity).contains("高血压日常管理"));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList(
                "高血压日常管理", "视频列表", "张明远")));
        // Only the suffix is checked, so the assertion holds whatever participant count the server
        // reports.
        assertTrue(texts(activity).toString(), texts(activity).stream().anyMatch(t -> t.endsWith("人参与话题")));
        // the intro video opens from the cover
        activity.findViewById(R.id.iv_cover2).performClick();
        // nextStarted yields the intent the page started; in the seed data the intro video of
        // topic 1 has id 2.
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(2, video.getIntExtra("video_id", 0));
    }

    @Test
    public void writesCommentAndReplyBehindLogin() throws Exception {
        BaseActivity activity = openTopic(2);
        idleUntil("header", () -> texts(activity).contains("宝宝发烧怎么办"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_introduce).getVisibility()); // no intro video
        // While logged out, the publish sheet ends at LoginFragment instead of the writer.
        activity.findViewById(R.id.iv_publish).performClick();
        tapSheet("发表评论");
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));

        loginAs("13900000000");
        activity.findViewById(R.id.iv_publish).performClick();
        tapSheet("发表评论");
        Intent write = nextStarted(activity);
        assertEquals(WriteCommentFragment.class.getName(), write.getStringExtra("key_fragment_type"));
        // The writer intent is run in a fresh BaseActivity so the writer screen can be driven
        // directly.
        BaseActivity writer = Robolectric.buildActivity(BaseActivity.class, write).setup().get();
        writer.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) writer.findViewById(R.id.et_content)).setText("物理降温有用吗？");
        writer.findViewById(R.id.tv_send).performClick();
        // The writer finishes only once the server accepts the comment, so isFinishing marks the
        // request as done.
        idleUntil("comment sent", writer::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Handing RESULT_OK back to the topic activity is what makes it reload its comments; the
        // one-second idle lets that delayed work run.
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = list(fragment(activity, TopicDetailFragmentV2.class).getView());
        idleUntil("new comment shown", () -> atEnd(list).contains("物理降温有用吗？"));

        // reply to the seed comment of 小健 (id 7)
        findRow(list, "发烧38度需要吃退烧药吗？").performClick();
        // The reply intent carries the comment id, its author and comment_type 1, the type used
        // for topic comments (the video pages use 0).
        tapSheet("回复");
        Intent reply = nextStarted(activity);
        assertEquals(7, reply.getIntExtra("comment_id", 0));
        assertEquals("小健", reply.getStringExtra("comment_name"));
        assertEquals(1, reply.getIntExtra("comment_type", 0));
        // Read straight from the server, page 1 starts with the new comment, confirming
        // newest-first order.
        JSONArray comments = post("topicComment", "themeId", "2", "page", "1").getJSONArray("data");
        assertEquals("物理降温有用吗？", comments.getJSONObject(0).getString("text"));
    }

    @Test
    public void pagesCommentsTwentyAtATime() throws Exception {
        BaseActivity none = openTopic(3);
        RecyclerView empty = list(fragment(none, TopicDetailFragmentV2.class).getView());
        // Topic 3 has no comments, so its first, empty page must end paging and the load-more text
        // must go away.
        idleUntil("no comments ends paging", () -> !atEnd(empty).contains("正在加载…"));

        loginAs("13800000000");
        // 21 comments are one more than a page of 20, so page 2 will hold exactly one.
        for (int i = 1; i <= 21; i++) {
            post("writeTopic", "themeId", "4", "commentId", "-1", "content", "评论" + i);
        }
        // latest first, also within one second
        assertEquals("评论21", post("topicComment", "themeId", "4", "page", "1").getJSONArray("data").getJSONObject(0).getString("text"));
        // The comments were written through the server directly; the page itself is then opened as
        // a guest.
        Variable.getInstance().clearUserData();
        BaseActivity activity = openTopic(4);
        RecyclerView list = list(fragment(activity, TopicDetailFragmentV2.class).getView());
        // Same row layout as the first test: 1 header + 1 video pair row + 1 comments title + 20
        // comments = 23.
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 1 + 1 + 1 + 20);
        // a failed second page is asked for again on the next load-more
        sServer.failing.add("topicComment");
        atEnd(list);
        idleUntil("second page failed", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        // Scrolling up and back to the end makes the list reach the bottom afresh, so page 2 is
        // asked for again and the count rises to 24 with the single oldest comment.
        list.scrollBy(0, -500);
        atEnd(list);
        idleUntil("two pages", () -> list.getAdapter().getItemCount() == 1 + 1 + 1 + 21);
        // the short second page ended paging: no load-more row at the end
        List<String> end = atEnd(list);
        assertFalse(end.toString(), end.contains("正在加载…"));
        assertEquals(1 + 1 + 1 + 21, list.getAdapter().getItemCount());

        // a new comment reloads page 1, from which paging goes on again
        loginAs("13800000000");
        post("writeTopic", "themeId", "4", "commentId", "-1", "content", "评论22");
        // Gives the page the result the writer returns, request code 1000 with RESULT_OK, which
        // reloads page 1 and drops the count back to 23.
        fragment(activity, TopicDetailFragmentV2.class).onActivityResult(1000, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("reloaded first page", () -> list.getAdapter().getItemCount() == 1 + 1 + 1 + 20);
        // Page 2 now holds comments 2 and 1 after the 20 newest (22 down to 3): 3 fixed rows + 22
        // comments = 25.
        atEnd(list);
        idleUntil("older comments", () -> list.getAdapter().getItemCount() == 1 + 1 + 1 + 22);
    }

    @Test
    public void overlappingReloadsShowTheCommentsOnceAndAFailedOneStopsTheSpinner() throws Exception {
        BaseActivity activity = openTopic(1);
        TopicDetailFragmentV2 topic = fragment(activity, TopicDetailFragmentV2.class);
        RecyclerView list = list(topic.getView());
        // The list's direct parent is the SwipeRefreshLayout; the cast depends on that layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        idleUntil("comments", () -> list.getAdapter().getItemCount() == 1 + 2 + 1 + 2);
        // a pull refresh while an upload's reload is pending: both video replies come before the comments
        refresh.setRefreshing(true);
        // onRefreshData and requestData start two reloads back to back; the comments must end up
        // listed once, so the count must return to 6 rather than grow.
        topic.onRefreshData();
        topic.requestData();
        // The real-time sleeps give answers that arrive from other threads time to be posted; the
        // final idle runs them, so a late duplicate would show in the count.
        Thread.sleep(300);
        idleUntil("reloaded", () -> !refresh.isRefreshing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 2 + 1 + 2, list.getAdapter().getItemCount());

        // For each of the two requests a refresh makes, a failure must still give a toast and stop
        // the spinner; the toast is reset first so the wait sees only this round's toast.
        for (String path : new String[]{"themeInfoVideoList", "topicComment"}) {
            sServer.failing.add(path);
            ShadowToast.reset();
            refresh.setRefreshing(true);
            topic.onRefreshData();
            idleUntil(path + " failed", () -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(path, refresh.isRefreshing());
            sServer.failing.clear();
        }
    }

    @Test
    public void firstTopicPageWaitsForItsHeader() {
        sServer.failing.add("topicDetail");
        // Uses the first topic page with its header request failing; the more and share taps below
        // must open no sheet, since getLatestPopupWindow stays null only if no popup was shown at
        // all.
        BaseActivity activity = open(TopicDetailFragment.class, new Intent().putExtra("theme_id", 1));
        idleUntil("header failed", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.iv_title_more).performClick();
        activity.findViewById(R.id.iv_title_share).performClick();
        assertNull("no sheet before the header", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Searches only the attached child views, so the row must be on screen; when no row holds the
     * text it fails with an AssertionError naming it.
     */
    private static View findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void favouritesAndSharesTopic() throws Exception {
        BaseActivity activity = openTopic(3);
        idleUntil("header", () -> texts(activity).contains("科学减脂不反弹"));
        // Logged out, the favourite entry of the more sheet leads to LoginFragment.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        tapSheet("收藏");
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));

        loginAs("13800000000");
        shadowOf(activity).clickMenuItem(R.id.action_more);
        tapSheet("收藏");
        idleUntil("favoured", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's is_collect follows each toggle: 1 after favouring, 0 after the sheet's
        // entry has switched to 取消收藏.
        assertEquals(1, post("topicDetail", "themeId", "3").getJSONObject("data").getInt("is_collect"));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        tapSheet("取消收藏");
        idleUntil("unfavoured", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, post("topicDetail", "themeId", "3").getJSONObject("data").getInt("is_collect"));

        // Sharing to 微信 ends with the platform's success toast and leaves the page open.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        tapSheet("微信");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
