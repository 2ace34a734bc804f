/*
 * Drives the salon page, a SalonDetailFragment hosted in a BaseActivity. Each test keeps its
 * activity controller in a field so the @After can clear the login and take the activity through
 * pause, stop and destroy. openSalon builds the activity and returns only once the header title
 * has text, meaning the header reply has been bound. The tests cover a running salon with its
 * countdown, tags, video grid and expert link; a failed header load, during which header taps do
 * nothing, followed by a reload when the view is made again; an ended salon whose answer video
 * unlocks after sharing; favouriting behind login; and publishing a recording that reloads the
 * grid.
 */
package com.dradavan.show.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.SalonDetailFragment;
import com.dradavan.show.fragment.UploadFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.Variable;
import com.duanqu.qupai.sdk.android.QupaiRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The salon page (SalonDetailFragment on SupportDetailFragment): header, countdown, videos, share unlock, favourite, publish. */
public class SalonDetailTest extends DetailTestBase {

    /**
     * Every test assigns this, through openSalon or directly, before close() uses it.
     */
    private ActivityController<BaseActivity> mController;

    @After
    public void close() {
        // Tests here that expect the login page rely on starting logged out, so each test ends
        // logged out.
        Variable.getInstance().clearUserData();
        mController.pause().stop().destroy(); // stops the countdown timer
    }

    /**
     * Builds the controller itself rather than going through open, so close() can end its
     * lifecycle.
     */
    private BaseActivity openSalon(int id) {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), SalonDetailFragment.class).putExtra("theme_id", id);
        mController = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        BaseActivity activity = mController.get();
        // The title is empty until the header reply is bound, so any text at all marks the header
        // as loaded.
        idleUntil("salon header", () -> ((TextView) activity.findViewById(R.id.subject_title)).length() > 0);
        return activity;
    }

    @Test
    public void showsRunningSalonWithCountdownTagsAndVideos() {
        BaseActivity activity = openSalon(1);
        assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("张明远", "北京协和医院心内科|主任医师",
                "心脏健康问答", "心内科", "高血压", "心律失常", "问答进行中，录制视频即可提问\r\n专家将挑选问题视频作答", "视频问询")));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fl_participate)).getChildCount());
        // The countdown text is written by the timer after the header arrives, so the test waits
        // for 天 to appear before reading it.
        idleUntil("countdown", () -> ((TextView) activity.findViewById(R.id.tv_time)).getText().toString().contains("天"));
        // Only the prefix is compared, since the rest of the text changes with every tick.
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().startsWith("距离问答结束还有1天23小时"));
        // A running salon hides the answer video area and shows no share tip.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_salon_video).getVisibility());
        assertFalse(texts(activity).contains("分享后即可观看问答视频"));
        SalonDetailFragment salon = fragment(activity, SalonDetailFragment.class);
        // mVideoBean is read by reflection to wait for the answer video info; the next line checks
        // that no toast was raised along the way.
        idleUntil("answer video info", () -> ReflectionHelpers.getField(salon, "mVideoBean") != null);
        assertNull(ShadowToast.getTextOfLatestToast());

        RecyclerView grid = list(salon.getView());
        idleUntil("salon videos", () -> grid.getAdapter().getItemCount() == 2);
        // atEnd runs twice, once for the message and once for the check; the second run finds
        // nothing more to scroll.
        assertTrue(atEnd(grid).toString(), atEnd(grid).containsAll(Arrays.asList("李倩", "小健")));
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).performClick();
        // The last laid-out cell, after scrolling to the end, is video 21.
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(21, video.getIntExtra("video_id", 0));

        // Scrolls back to the top before tapping the user area of the header.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_user_info).performClick();
        // u101 is the salon's expert; the expert page for u101 in the team and expert tests shows
        // the same name, 张明远.
        assertEquals("u101", nextStarted(activity).getStringExtra("expert_id"));
    }

    @Test
    public void headerTapsWaitForTheHeaderAndAViewMadeAgainCountsDown() {
        // With salonDetail failing, the header never loads; the FAILED toast confirms the page saw
        // the failure.
        sServer.failing.add("salonDetail");
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), SalonDetailFragment.class).putExtra("theme_id", 1);
        mController = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        BaseActivity activity = mController.get();
        idleUntil("header failed", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.ll_user_info).performClick();
        activity.findViewById(R.id.iv_title_more).performClick();
        activity.findViewById(R.id.iv_title_share).performClick();
        // The user area, more and share taps must all do nothing without header data: no page
        // started here and no sheet below.
        assertNull(nextStarted(activity));
        assertNull("no sheet before the header", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // the view made again, as from the back stack, reloads the header and counts down
        sServer.failing.clear();
        SalonDetailFragment salon = fragment(activity, SalonDetailFragment.class);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view while
        // the fragment object stays, and each commit completes before the next starts.
        activity.getSupportFragmentManager().beginTransaction().detach(salon).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(salon).commitNow();
        // A countdown appearing proves the rebuilt view fetched the header again and restarted the
        // timer.
        idleUntil("countdown", () -> ((TextView) activity.findViewById(R.id.tv_time)).getText().toString().contains("天"));
    }

    @Test
    public void finishedSalonUnlocksAnswerVideoAfterShare() {
        loginAs("13900000000");
        BaseActivity activity = openSalon(3);
        // An ended salon hides publishing and the countdown and shows the share tip instead.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_publish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sharetips).getVisibility());
        // While locked, tapping the video area opens the share sheet rather than a video, which
        // tapSheet finding 朋友圈 confirms.
        activity.findViewById(R.id.fl_salon_video).performClick();
        tapSheet("朋友圈");
        // A completed share hides the tip; the next tap then opens answer video 13.
        idleUntil("unlocked", () -> activity.findViewById(R.id.tv_sharetips).getVisibility() == View.GONE);
        activity.findViewById(R.id.fl_salon_video).performClick();
        Intent answer = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), answer.getStringExtra("key_fragment_type"));
        assertEquals(13, answer.getIntExtra("video_id", 0));
    }

    @Test
    public void favouritesSalonBehindLogin() throws Exception {
        BaseActivity activity = openSalon(2);
        activity.findViewById(R.id.iv_title_more).performClick();
        tapSheet("收藏");
        // Logged out, the favourite goes to the login page.
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));
        // The login takes effect on the open page without reopening it.
        loginAs("13800000000");
        activity.findViewById(R.id.iv_title_more).performClick();
        tapSheet("收藏");
        idleUntil("favoured", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's own detail is checked, not only the toast, to confirm the favourite was
        // stored.
        assertEquals(1, post("salonDetail", "salonId", "2").getJSONObject("data").getInt("is_collect"));
        activity.findViewById(R.id.iv_title_more).performClick();
        // After favouring, the same sheet row reads 取消收藏.
        tapSheet("取消收藏");
        idleUntil("unfavoured", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, post("salonDetail", "salonId", "2").getJSONObject("data").getInt("is_collect"));
    }

    @Test
    public void publishesRecordedVideoToSalon() throws Exception {
        // Permissions granted up front, so the publish tap below opens the recorder directly,
        // without the request seen in the topic test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        BaseActivity activity = openSalon(2);
        activity.findViewById(R.id.tv_publish).performClick();
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));

        loginAs("13800000000");
        activity.findViewById(R.id.tv_publish).performClick();
        Intent record = nextStarted(activity);
        assertEquals(QupaiRecordActivity.class.getName(), record.getComponent().getClassName());
        Activity recorder = Robolectric.buildActivity(QupaiRecordActivity.class, record).setup().get();
        shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = nextStarted(activity);
        assertEquals(UploadFragment.class.getName(), upload.getStringExtra("key_fragment_type"));
        assertEquals(2, upload.getIntExtra("id", 0));
        // Id 2 is this salon and type 2 marks a salon.
        assertEquals(2, upload.getIntExtra("type", 0));

        BaseActivity uploader = Robolectric.buildActivity(BaseActivity.class, upload).setup().get();
        uploader.findViewById(R.id.btn_upload).performClick();
        idleUntil("published", uploader::isFinishing);
        RecyclerView grid = list(fragment(activity, SalonDetailFragment.class).getView());
        // The grid reaching one item shows the page reloaded after the publish.
        idleUntil("salon reloaded", () -> grid.getAdapter().getItemCount() == 1);
        assertTrue(atEnd(grid).contains("小健"));
        // The server's list for salon 2 holds exactly that one video.
        assertEquals(1, post("salonDetailList", "salonId", "2", "page", "1").getJSONArray("data").length());
    }
}
