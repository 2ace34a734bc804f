/*
 * Drives the two-tab 评论 page opened from 我的. tab() finds a tab's list through the TYPE argument of
 * the child fragments of CommentsFragment: 0 for comments on my videos, 1 for my comments. The
 * main test replies through WriteCommentFragment and posts further comments as another account
 * straight to the server. It then hands the reply result back so that tab 0 reloads, and checks
 * tab 1's newest-first order and the video a row opens. The second test makes both list requests
 * fail and waits for each spinner to stop.
 */
package com.dradavan.show.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.CommentListFragment;
import com.dradavan.show.fragment.CommentsFragment;
import com.dradavan.show.fragment.WriteCommentFragment;

import org.junit.Test;

/** 评论: tab 评论我的 (others' comments on my videos and replies to me), tab 我的评论, reply and reload, open the video. */
public class CommentsTest extends PersonalTestBase {

    /**
     * Looks a tab up by its TYPE argument, not by pager position. If no child fragment carries the
     * type, it throws an AssertionError naming the type.
     */
    private static RecyclerView tab(BaseActivity activity, int type) {
        for (Fragment f : fragment(activity, CommentsFragment.class).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("TYPE") == type) {
                return list(f.getView());
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void tabsShowTheirOwnListsAndAReplyReloads() throws Exception {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_comments);
        RecyclerView answers = tab(activity, 0);
        idleUntil("comments on my videos", () -> answers.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(answers, 0)).contains("这个问题问得好，建议先连续一周家庭自测血压"));
        assertTrue(texts(row(answers, 1)).contains("谢谢关注，记得每天按时测量血压"));

        // Row 1 is 张明远's comment, as the comment_name extra checked below confirms.
        row(answers, 1).findViewById(R.id.tv_reply).performClick();
        Intent reply = nextStarted(activity);
        assertEquals(WriteCommentFragment.class.getName(), reply.getStringExtra("key_fragment_type"));
        assertEquals("张明远", reply.getStringExtra("comment_name"));
        // Robolectric only records started intents, so follow builds the write page from the reply
        // intent by hand.
        BaseActivity write = follow(reply);
        ((EditText) write.findViewById(R.id.et_content)).setText("好的，谢谢医生");
        write.findViewById(R.id.tv_send).performClick();
        idleUntil("reply sent", write::isFinishing);
        // The reply is checked on the server through page 1 of video 1's comments, which is where
        // the replied comment sits.
        assertTrue(post("videoComment", "videoId", "1", "page", "1").toString().contains("好的，谢谢医生"));

        // meanwhile another user comments twice on my video; the reply's result reloads the tab, latest first
        loginAs("13900000000");
        post("write", "videoId", "22", "commentId", "-1", "content", "先发的一条");
        post("write", "videoId", "22", "commentId", "-1", "content", "后发的一条");
        loginAs(ME);
        // The comments activity does not get the write page's result by itself; receiveResult
        // hands it RESULT_OK for the reply intent, and that result triggers the reload.
        shadowOf(activity).receiveResult(reply, Activity.RESULT_OK, null);
        // 4 is the two original rows plus the two new comments from 13900000000. ME's own reply
        // does not count on this tab.
        idleUntil("reloaded", () -> answers.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(answers, 0)).contains("后发的一条"));
        assertTrue(texts(row(answers, 1)).contains("先发的一条"));

        // ME now comments twice on video 22; these belong only to the 我的评论 tab.
        post("write", "videoId", "22", "commentId", "-1", "content", "我先说一句");
        post("write", "videoId", "22", "commentId", "-1", "content", "我再补一句");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView mine = tab(activity, 1);
        // 4 is the two new comments, the reply sent above and the earlier 讲得很清楚，收藏了, newest first.
        idleUntil("my comments", () -> mine.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(mine, 0)).contains("我再补一句"));
        assertTrue(texts(row(mine, 1)).contains("我先说一句"));
        assertTrue(texts(row(mine, 2)).contains("好的，谢谢医生"));
        assertTrue(texts(row(mine, 3)).contains("讲得很清楚，收藏了"));
        // The oldest of my comments belongs to video 1.
        row(mine, 3).findViewById(R.id.tv_artical).performClick();
        assertEquals(1, nextStarted(activity).getIntExtra("video_id", 0));
    }

    @Test
    public void failedTabsStopTheSpinner() {
        loginAs(ME);
        // Both list paths fail before the page opens, so each tab's first request fails.
        sServer.failing.add("answerMe");
        sServer.failing.add("comment");
        BaseActivity activity = fromMine(R.id.tv_comments);
        stops(tab(activity, 0));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Tab 1 is looked up only after the pager has been switched to it.
        stops(tab(activity, 1));
    }
}
