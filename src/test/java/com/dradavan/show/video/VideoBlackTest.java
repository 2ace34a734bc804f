/*
 * Tests the full-screen player list VideoBlackActivity. openPlayer starts it through
 * JumpUtils.intentToVideoBlackPage from a plain activity, and the tests then advance time on the
 * main looper: the passed video is row 0 and plays at once, the next videos arrive later as 20
 * more rows, and further pages load on scroll. The checks cover the move to the next row at the
 * end of playback, that adding or rebinding rows leaves the playing player alone, row actions
 * behind the login gate, and finishing on back.
 */
package com.dradavan.show.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.WriteCommentFragment;
import com.dradavan.show.utils.JumpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The player page: the passed video plays, the next ones follow and page in, row actions, back. */
public class VideoBlackTest extends ScreenTestBase {

    /** Opens the player page with the server's bean of this video, the way JumpUtils does. */
    private static VideoBlackActivity openPlayer(int id) throws Exception {
        String json = post("videoInfo", "videoId", String.valueOf(id)).getJSONObject("data").toString();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.intentToVideoBlackPage(from, new Gson().fromJson(json, VideoBean.class));
        // nextStarted gives the intent JumpUtils started from the plain activity; the real page is
        // built from it and idled once so row 0 binds and starts playing.
        Intent intent = nextStarted(from);
        VideoBlackActivity activity = Robolectric.buildActivity(VideoBlackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int playTimes(int id) throws Exception {
        return post("videoInfo", "videoId", String.valueOf(id)).getJSONObject("data").getInt("play_times");
    }

    /**
     * Returns null when the row at that position is not laid out, since the layout manager holds
     * views only for attached rows.
     */
    private static JCVideoPlayerStandard playerAt(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? null : row.findViewById(R.id.player);
    }

    @Test
    public void playsPassedVideoThenTheNextOnes() throws Exception {
        int before = playTimes(1);
        VideoBlackActivity activity = openPlayer(1);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        assertEquals("更多视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        JCVideoPlayerStandard first = playerAt(list, 0);
        // Row 0 plays without any tap.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, first.currentState);
        idleUntil("play counted", () -> {
            try {
                return playTimes(1) == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // After three seconds of looper time the next videos have come: the passed video plus a
        // page of 20 gives 21 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil("next videos", () -> list.getAdapter().getItemCount() == 21);
        // the rows that come in leave the playing video alone
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, first.currentState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Later in playback the page warns by toast that the next video is coming.
        assertEquals("即将播放下一个视频", ShadowToast.getTextOfLatestToast());

        // at the end the list moves on to the next row, which becomes the active (uncovered) one and plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Row 1 now sits at the top edge, its cover is gone, and its player is the one
        // JCVideoPlayerManager holds as the first floor and is playing.
        View next = list.getLayoutManager().findViewByPosition(1);
        assertTrue(next.getTop() <= list.getPaddingTop());
        assertEquals(View.GONE, next.findViewById(R.id.video_hidden_view).getVisibility());
        JCVideoPlayerStandard second = playerAt(list, 1);
        assertEquals(second, JCVideoPlayerManager.getFirstFloor());
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, second.currentState);
    }

    @Test
    public void nextVideosPageInToTheEnd() throws Exception {
        VideoBlackActivity activity = openPlayer(2);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 21);
        // a failed page ends its load and comes with the next one, leaving the playing row alone; rows take
        // no focus (as in touch mode), so no focus scroll makes the list start another row
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With nextVideoList failing, scrolling to the last row asks for the next page, which
        // fails with the FAILED toast.
        sServer.failing.add("nextVideoList");
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        idleUntil("failed page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        // Scrolling up and back to the end makes the list reach the bottom again, so the page is
        // asked for again.
        list.scrollBy(0, -300);
        list.scrollBy(0, 10_000);
        // Row 20 is started before the page comes, so its playing state shows that adding rows 21
        // to 25 leaves it alone.
        JCVideoPlayerStandard last = playerAt(list, 20);
        last.startButton.performClick();
        // 26 rows = 21 + a short page of 5.
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 26);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, last.currentState);
        // The short page ended paging, so reaching the last row adds no footer and loads nothing
        // more.
        list.scrollToPosition(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.getLayoutManager().getItemCount());
    }

    @Test
    public void rowActionsLikeCommentShareAndOpenPages() throws Exception {
        VideoBlackActivity activity = openPlayer(12);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        View row = list.getLayoutManager().findViewByPosition(0);

        // Logged out, the like tap leads to LoginFragment.
        row.findViewById(R.id.ll_zan).performClick();
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));
        loginAs("13800000000");
        TextView zan = row.findViewById(R.id.tv_zan_count);
        // The starting like count is read from the row itself, so the check does not depend on
        // seed data.
        int likes = Integer.parseInt(zan.getText().toString());
        row.findViewById(R.id.ll_zan).performClick();
        idleUntil("liked", () -> String.valueOf(likes + 1).contentEquals(zan.getText()));

        // The comment intent carries this row's video id.
        row.findViewById(R.id.ll_comment).performClick();
        Intent write = nextStarted(activity);
        assertEquals(WriteCommentFragment.class.getName(), write.getStringExtra("key_fragment_type"));
        assertEquals(12, write.getIntExtra("video_id", 0));

        row.findViewById(R.id.ll_share).performClick();
        // The share sheet is driven with VideoDetailTest.clickPopup; 微博 ends with the SINA success
        // toast.
        VideoDetailTest.clickPopup("微博");
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.tv_video_info).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals(12, detail.getIntExtra("video_id", 0));

        // The avatar opens the author's expert page; u107 is the author id of video 12 in the seed
        // data.
        row.findViewById(R.id.iv_head).performClick();
        Intent expert = nextStarted(activity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u107", expert.getStringExtra("expert_id"));
    }

    @Test
    public void tappingTheNextRowScrollsToItAndBackFinishes() throws Exception {
        VideoBlackActivity activity = openPlayer(3);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil("next videos", () -> list.getAdapter().getItemCount() == 21);
        // Tapping the cover of row 1 scrolls the list to that row, and within two seconds its
        // player becomes the first floor.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.video_hidden_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(list.getLayoutManager().findViewByPosition(1).getTop() <= list.getPaddingTop());
        assertEquals(playerAt(list, 1), JCVideoPlayerManager.getFirstFloor());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowBoundToAnotherVideoIsCoveredAndKeepsThatVideosLikes() throws Exception {
        loginAs("13800000000");
        VideoBlackActivity activity = openPlayer(13);
        RecyclerView list = activity.findViewById(R.id.rv_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil("next videos", () -> list.getAdapter().getItemCount() == 21);
        View row = list.getLayoutManager().findViewByPosition(0);
        View cover = row.findViewById(R.id.video_hidden_view);
        // Row 0 is the active row, so its cover is hidden.
        assertEquals(View.GONE, cover.getVisibility());
        TextView zan = row.findViewById(R.id.tv_zan_count);
        int likes = Integer.parseInt(zan.getText().toString());
        row.findViewById(R.id.ll_zan).performClick();
        // before the answer comes, the row's holder is bound to another video, as a fast scroll does
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // Rebinding the holder to position 5 makes it an inactive row: the cover shows and takes
        // taps.
        list.getAdapter().bindViewHolder(holder, 5);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(cover.isEnabled());
        // The like answer for video 13 arrives while the holder shows another video, so the shown
        // count must stay as it was.
        String shown = zan.getText().toString();
        idleUntil("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, zan.getText().toString());
        // Bound back to position 0, the row shows video 13's count plus one, so the answer was
        // kept with that video's data and not with the view.
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(String.valueOf(likes + 1), zan.getText().toString());
    }
}
