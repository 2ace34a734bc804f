/*
 * Exercises the report page, which is opened with a VideoBean: openReport reads the video's data
 * from the test server, turns it into a bean with Gson and opens ReportFragment with it. The tests
 * check that the reason buttons act as one choice and that a report needs a reason or some text,
 * read the stored report back from the server, and check that starting the page's player adds one
 * play.
 */
package com.dradavan.show.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ReportFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

/** The report page: one of five reasons or a text, "请说明举报原因！" when neither is given; playing counts. */
public class ReportTest extends ScreenTestBase {

    /**
     * Round-trips the server JSON through Gson so the bean carries the same fields the app would
     * put in the video_bean extra.
     */
    private static BaseActivity openReport(int id) throws Exception {
        String json = post("videoInfo", "videoId", String.valueOf(id)).getJSONObject("data").toString();
        return open(ReportFragment.class, new Intent().putExtra("video_bean", new Gson().fromJson(json, VideoBean.class)));
    }

    @Test
    public void reportsWithAReason() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openReport(5);
        RadioButton second = activity.findViewById(R.id.rb_report2);
        RadioButton third = activity.findViewById(R.id.rb_report3);
        // Checking the third button unchecks the second, so the reasons behave as a single choice.
        second.setChecked(true);
        third.setChecked(true);
        assertFalse(second.isChecked());
        activity.findViewById(R.id.btn_report).performClick();
        idleUntil("report answer", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Reads the server's stored reports by reflection, from the store field's inbox list; the
        // newest is last, and its reason must be the checked button's label.
        List<Map<String, Object>> inbox = ReflectionHelpers.getField(ReflectionHelpers.getField(sServer, "store"), "inbox");
        assertEquals(third.getText().toString(), inbox.get(inbox.size() - 1).get("reason"));
    }

    @Test
    public void needsAReasonOrAText() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openReport(6);
        // With no reason checked and no text typed, only the toast appears.
        activity.findViewById(R.id.btn_report).performClick();
        assertEquals("请说明举报原因！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("标题党");
        // Typed text alone is enough for the report to be accepted.
        activity.findViewById(R.id.btn_report).performClick();
        idleUntil("report answer", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playingTheReportedVideoCountsAPlay() throws Exception {
        // The count is read before opening so the check is relative to whatever earlier plays
        // left.
        int before = post("videoInfo", "videoId", "7").getJSONObject("data").getInt("play_times");
        BaseActivity activity = openReport(7);
        assertTrue(texts(activity).contains("举报"));
        ((JCVideoPlayerStandardNormal) activity.findViewById(R.id.player)).startButton.performClick();
        // post throws checked exceptions that the wait condition cannot, so they are rethrown as
        // AssertionError and fail the test.
        idleUntil("play counted", () -> {
            try {
                return post("videoInfo", "videoId", "7").getJSONObject("data").getInt("play_times") == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
