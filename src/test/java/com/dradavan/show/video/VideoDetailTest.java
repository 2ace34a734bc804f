/*
 * Tests the video detail page, VideoDetailFragment inside BaseActivity, against the test server.
 * openVideo opens it for a video id and waits until the author name is filled, while info and
 * comments read the server state directly so each UI action can be checked against what was
 * stored. clickPopup and clickText, also used by VideoBlackTest, press a row of the latest popup
 * sheet by its text. The tests cover shown data and comment paging, the login gate on each action,
 * what works before the video info arrives, and answers that arrive after the page is gone.
 */
package com.dradavan.show.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.ReportFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.WriteCommentFragment;
import com.dradavan.show.utils.JumpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

/** The video detail page: info, comments, follow, like, favourite, report, share, comment, play count, gates. */
public class VideoDetailTest extends ScreenTestBase {

    /**
     * Waits until tv_name has text, taken here as the sign that the video info is bound; comments
     * may still be loading.
     */
    private static BaseActivity openVideo(int id) {
        BaseActivity activity = open(VideoDetailFragment.class, new Intent().putExtra("video_id", id));
        idleUntil("video info", () -> ((TextView) activity.findViewById(R.id.tv_name)).length() > 0);
        return activity;
    }

    private static JSONObject info(int id) throws Exception {
        return post("videoInfo", "videoId", String.valueOf(id)).getJSONObject("data");
    }

    /**
     * Page 1 of the stored comments, newest first.
     */
    private static JSONArray comments(int id) throws Exception {
        return post("videoComment", "videoId", String.valueOf(id), "page", "1").getJSONArray("data");
    }

    /** Clicks the row of the bottom sheet that shows this text; returns the texts the sheet showed. */
    static List<String> clickPopup(String text) {
        // getLatestPopupWindow returns the last popup shown anywhere in the app; the isShowing
        // check keeps an earlier, dismissed sheet from being used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Texts are read before the click, since the click may close the sheet.
        List<String> shown = texts(popup.getContentView());
        clickText(popup.getContentView(), text);
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /**
     * Depth-first walk that clicks every TextView whose text equals the given one; a match inside
     * one child does not stop the walk over its siblings, and when no view matches nothing is
     * clicked and nothing fails.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Returns null when the page started nothing since the last read.
     */
    private static String started(Activity activity) {
        Intent next = nextStarted(activity);
        return next == null ? null : next.getStringExtra("key_fragment_type");
    }

    @Test
    public void showsVideoInfoAndFirstCommentPage() {
        BaseActivity activity = openVideo(1);
        // Waiting on a seed comment makes sure the comment answer has been shown before the texts
        // are collected.
        idleUntil("comments", () -> texts(activity).contains("讲得很清楚，收藏了"));
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains("张明远"));
        assertTrue(shown.contains("晨起测血压、规律服药、低盐饮食，张医生带你过好控压的一天。"));
        assertTrue(shown.contains("5230次播放"));
        assertTrue(shown.contains("312"));
        // A reply is shown as 回复, the name of the user replied to, a colon, then the text.
        assertTrue(shown.contains("回复 小健 : 谢谢关注，记得每天按时测量血压"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void videoWithoutCommentsShowsEmptyViewAndCommentsPageUntilTheEnd() throws Exception {
        BaseActivity empty = openVideo(11);
        // Video 11 has no comments, so the empty view must show and no loading footer must remain.
        idleUntil("empty view", () -> empty.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(empty).contains("正在加载..."));
        // The empty text is the second child of layout_empty and must be fully on screen: its
        // visible rectangle exists and is as tall as the view.
        View emptyText = ((ViewGroup) empty.findViewById(R.id.layout_empty)).getChildAt(1);
        Rect shown = new Rect();
        assertTrue("暂无内容 in view", emptyText.getGlobalVisibleRect(shown) && shown.height() == emptyText.getHeight());

        loginAs("13900000000");
        // 25 comments on video 6 make a full page of 20 and a short page of 5.
        for (int i = 1; i <= 25; i++) {
            post("write", "videoId", "6", "commentId", "-1", "content", "评论" + i);
        }
        assertEquals("评论25", comments(6).getJSONObject(0).getString("text")); // latest first, also within one second
        BaseActivity activity = openVideo(6);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        // a failed page ends its load and comes with the next one
        sServer.failing.add("videoComment");
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        idleUntil("failed page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        list.scrollBy(0, -300);
        list.scrollBy(0, 10_000);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 25);
        // a short page ends paging: no footer row is left
        assertEquals(25, list.getLayoutManager().getItemCount());

        // a new comment reloads page 1, from which paging goes on again
        post("write", "videoId", "6", "commentId", "-1", "content", "评论26");
        // Gives the page the writer's result, request code 1000 with RESULT_OK, which reloads page
        // 1; the count leaving 25 shows the list was replaced.
        fragment(activity, VideoDetailFragment.class).onActivityResult(1000, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("reloaded first page", () -> list.getAdapter().getItemCount() != 25);
        // 26 comments: page 1 holds 26 down to 7 and page 2 holds 6 down to 1, giving 26 rows.
        list.scrollBy(0, 10_000);
        idleUntil("older comments", () -> list.getAdapter().getItemCount() == 26);
    }

    @Test
    public void followButtonTogglesTheAuthor() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openVideo(2);
        TextView follow = activity.findViewById(R.id.tv_follow);
        // In the seed data the user is already following the author of video 2, so the first tap
        // unfollows.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        idleUntil("unfollowed", () -> "未关注".contentEquals(follow.getText()));
        // relation_status on the server follows each toggle: 0 after unfollowing, 1 after
        // following again.
        assertEquals(0, info(2).getInt("relation_status"));
        follow.performClick();
        idleUntil("followed", () -> "已关注".contentEquals(follow.getText()));
        assertEquals(1, info(2).getInt("relation_status"));
    }

    @Test
    public void likeTogglesCountAndServer() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openVideo(3);
        TextView zan = activity.findViewById(R.id.tv_zan);
        int before = info(3).getInt("like_num");
        activity.findViewById(R.id.ll_zan).performClick();
        // The shown count rises by one from the server's like_num, and the server records
        // like_status 1.
        idleUntil("liked", () -> String.valueOf(before + 1).contentEquals(zan.getText()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, info(3).getInt("like_status"));
    }

    @Test
    public void favouriteFromMenuTogglesItsText() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openVideo(4);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The more sheet lists favourite, report and cancel in this order; after favouring, its
        // first entry switches to 取消收藏.
        assertEquals(List.of("收藏", "举报", "取消"), clickPopup("收藏"));
        idleUntil("favourite toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, info(4).getInt("collection_status"));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals("取消收藏", clickPopup("取消收藏").get(0));
        idleUntil("unfavourite toast", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, info(4).getInt("collection_status"));
    }

    @Test
    public void reportFromMenuOpensReportPage() {
        loginAs("13800000000");
        BaseActivity activity = openVideo(7);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        clickPopup("举报");
        Intent report = nextStarted(activity);
        assertEquals(ReportFragment.class.getName(), report.getStringExtra("key_fragment_type"));
        // The report intent carries the page's VideoBean with the same id.
        assertEquals(7, ((VideoBean) report.getSerializableExtra("video_bean")).getId());
    }

    @Test
    public void shareSheetSharesThroughChosenPlatform() {
        BaseActivity activity = openVideo(8);
        activity.findViewById(R.id.ll_share).performClick();
        // The share sheet lists four platforms and cancel; QQ ends with its success toast.
        assertEquals(List.of("微信", "朋友圈", "QQ", "微博", "取消"), clickPopup("QQ"));
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writtenCommentIsSentAndListReloads() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openVideo(9);
        // Video 9 starts without comments, so the reload below must hide the empty view.
        idleUntil("empty comments", () -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_comment).performClick();
        Intent write = nextStarted(activity);
        assertEquals(WriteCommentFragment.class.getName(), write.getStringExtra("key_fragment_type"));

        BaseActivity writer = Robolectric.buildActivity(BaseActivity.class, write).setup().get();
        EditText content = writer.findViewById(R.id.et_content);
        assertEquals("写下你的评论...", content.getHint().toString());
        // An empty send is refused by toast and stores nothing.
        writer.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, comments(9).length());

        content.setText("降压药的事终于弄明白了");
        writer.findViewById(R.id.tv_send).performClick();
        // The writer finishes with RESULT_OK only after the server has stored the comment.
        idleUntil("comment sent", writer::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        assertEquals("降压药的事终于弄明白了", comments(9).getJSONObject(0).getString("text"));

        // Passing that result back to the detail activity reloads the comments, which hides the
        // empty view.
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("reloaded comments", () -> texts(activity).contains("降压药的事终于弄明白了"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void replyToACommentNamesItsAuthor() throws Exception {
        loginAs("13900000000");
        BaseActivity activity = openVideo(22);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        idleUntil("comments", () -> texts(list).contains("这个问题问得好，建议先连续一周家庭自测血压"));
        // Tapping the first comment row opens a sheet with only reply and cancel.
        list.getChildAt(0).performClick();
        assertEquals(List.of("回复", "取消"), clickPopup("回复"));
        Intent write = nextStarted(activity);
        BaseActivity writer = Robolectric.buildActivity(BaseActivity.class, write).setup().get();
        EditText content = writer.findViewById(R.id.et_content);
        // The writer's hint names the author of the comment being answered, and the stored reply's
        // to_user is that author.
        assertEquals("回复张明远的评论", content.getHint().toString());
        content.setText("好的，我这就开始记录");
        writer.findViewById(R.id.tv_send).performClick();
        idleUntil("reply sent", writer::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JSONObject reply = comments(22).getJSONObject(0);
        assertEquals("张明远", reply.getString("to_user"));
    }

    @Test
    public void playCountsAndPlayerAndAuthorOpen() throws Exception {
        BaseActivity activity = openVideo(10);
        int before = info(10).getInt("play_times");
        JCVideoPlayerStandardNormal player = activity.findViewById(R.id.player);
        player.startButton.performClick();
        idleUntil("play counted", () -> {
            try {
                return info(10).getInt("play_times") == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Tapping the thumbnail opens VideoBlackActivity with this page's VideoBean.
        player.thumbImageView.performClick();
        Intent black = nextStarted(activity);
        assertEquals(VideoBlackActivity.class.getName(), black.getComponent().getClassName());
        assertEquals(10, ((VideoBean) black.getSerializableExtra("video_bean")).getId());

        // The avatar opens the author's expert page; u109 is the author id of video 10 in the seed
        // data.
        activity.findViewById(R.id.iv_head).performClick();
        Intent expert = nextStarted(activity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u109", expert.getStringExtra("expert_id"));
    }

    @Test
    public void loggedOutActionsGoToLogin() throws Exception {
        BaseActivity activity = openVideo(1);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        idleUntil("comments", () -> texts(list).contains("讲得很清楚，收藏了"));
        String login = LoginFragment.class.getName();

        // Each gated action in turn must start LoginFragment; started takes one intent per check,
        // and the final null shows that no extra page was started.
        activity.findViewById(R.id.tv_follow).performClick();
        assertEquals(login, started(activity));
        activity.findViewById(R.id.ll_zan).performClick();
        assertEquals(login, started(activity));
        activity.findViewById(R.id.ll_comment).performClick();
        assertEquals(login, started(activity));
        list.getChildAt(0).performClick();
        clickPopup("回复");
        assertEquals(login, started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        clickPopup("收藏");
        assertEquals(login, started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        clickPopup("举报");
        assertEquals(login, started(activity));
        assertNull(started(activity));
        // like_num is still 312, the count shown in the first test, so the logged-out like changed
        // nothing on the server.
        assertEquals(312, info(1).getInt("like_num"));
    }

    @Test
    public void beforeTheVideoInfoOnlyTheCommentActs() {
        loginAs("13800000000");
        // With videoInfo failing, the more menu, follow and share must open no popup, while
        // commenting works from the id in the intent alone.
        sServer.failing.add("videoInfo");
        BaseActivity activity = open(VideoDetailFragment.class, new Intent().putExtra("video_id", 5));
        idleUntil("failed info", () -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        activity.findViewById(R.id.tv_follow).performClick();
        activity.findViewById(R.id.ll_share).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        activity.findViewById(R.id.ll_comment).performClick();
        assertEquals(5, nextStarted(activity).getIntExtra("video_id", 0));
    }

    /**
     * Builds the page's intent through JumpUtils.getIntent with the extras, but runs no lifecycle
     * step, so the test can move the page through its states by hand.
     */
    private static ActivityController<BaseActivity> page(Class<?> fragment, Intent extras) {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), fragment).putExtras(extras);
        return Robolectric.buildActivity(BaseActivity.class, intent);
    }

    @Test
    public void answersThatComeAfterThePageWasLeftAreDropped() throws Exception {
        loginAs("13800000000");
        Intent video = new Intent().putExtra("video_id", 5);
        // The first page is created and destroyed at once, before its requests can answer, so
        // their answers come to a page that is gone.
        page(VideoDetailFragment.class, video).create().start().stop().destroy();
        ActivityController<BaseActivity> detail = page(VideoDetailFragment.class, video).setup();
        idleUntil("video info", () -> ((TextView) detail.get().findViewById(R.id.tv_name)).length() > 0);
        // The follow tap is made and the page torn down before its answer arrives.
        detail.get().findViewById(R.id.tv_follow).performClick();
        detail.pause().stop().destroy();
        // a video comment, then a topic comment, each sent just before its page is left
        for (int type = 0; type <= 1; type++) {
            // comment_type 0 sends a video comment and 1 a topic comment; each writer is destroyed
            // right after send, yet the success toast must still appear.
            ActivityController<BaseActivity> writer = page(WriteCommentFragment.class, new Intent().putExtra("comment_type", type).putExtra("video_id", 2)).setup();
            ((EditText) writer.get().findViewById(R.id.et_content)).setText("先记下了");
            writer.get().findViewById(R.id.tv_send).performClick();
            writer.pause().stop().destroy();
            idleUntil("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        // Runs the looper for one second of wall-clock time so any remaining answers arrive and
        // are handled after their pages are gone.
        long answered = System.currentTimeMillis() + 1000;
        idleUntil("the other answers", () -> System.currentTimeMillis() > answered);
        // The server holds relation_status 1 for video 5 after the follow made just before the
        // page was left.
        assertEquals(1, info(5).getInt("relation_status"));
    }
}
