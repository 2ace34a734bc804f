/*
 * Tests the pages that 我的 opens for the ask, apply and Q&A rows, each reached through fromMine
 * after logging in as ME. The ask page must open with no rows. The apply form is submitted once
 * per empty field, in field order, before a full submit closes it. A second apply test leaves the
 * screen before the apply reply arrives. My Q&A lists the user's salons without duplicates, and a
 * row opens the salon detail.
 */
package com.dradavan.show.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ApplyFragment;
import com.dradavan.show.fragment.SalonDetailFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的提问, 视频申请 (with its three empty-field checks) and 我的问答 opened from the personal centre. */
public class AskApplyQATest extends PersonalTestBase {

    @Test
    public void askPageOpensWithoutRows() {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_ask);
        assertTrue(texts(activity).contains("我的提问"));
        // The count is taken right after fromMine, which idles the main looper once, so the list
        // must already be empty at that point.
        assertEquals(0, list(activity.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    @Test
    public void applyChecksEachFieldThenSubmits() {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_apply);
        // The three arrays are parallel, so index i pairs a tip, a field and a value. On pass 0
        // every field is empty, so the first tip is expected. The name is then filled, so pass 1
        // must report the link, and so on.
        String[] tips = {"请输入视频名称", "请输入视频链接地址", "请输入联系方式"};
        int[] fields = {R.id.et_video_name, R.id.et_video_url, R.id.et_contact};
        String[] values = {"家庭测血压的正确姿势", "http://media.example/bp.mp4", "13800000000"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        // All three fields are filled at this point, but each of the three earlier submits was
        // rejected, so the page must still be open.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_submit).performClick();
        // The accepted submit is answered asynchronously, so the test waits for the page to finish
        // before reading the success toast.
        idleUntil("submitted", activity::isFinishing);
        assertEquals("申请已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheApplyReplyFinishesNothing() {
        loginAs(ME);
        // The screen is kept as an ActivityController and passed whole to leaveBeforeReply,
        // together with the click that sends the request.
        ActivityController<BaseActivity> screen = controller(ApplyFragment.class);
        int[] fields = {R.id.et_video_name, R.id.et_video_url, R.id.et_contact};
        // Every field gets text, so the click passes all three empty checks and really sends the
        // apply request.
        for (int field : fields) {
            ((EditText) screen.get().findViewById(field)).setText("离开前提交");
        }
        leaveBeforeReply(screen, "apply", () -> screen.get().findViewById(R.id.btn_submit).performClick());
    }

    @Test
    public void myQAListsTheSalonsITakePartInAndOpensOne() {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_qa);
        assertTrue(texts(activity).contains("我的问答"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        // a member of salons 1 and 3, and a publisher in salon 1
        idleUntil("my salons", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 0)).contains("心脏健康问答"));
        assertTrue(texts(row(list, 1)).contains("减脂误区问答"));
        row(list, 0).performClick();
        android.content.Intent detail = nextStarted(activity);
        // Row 0 is 心脏健康问答, salon 1, so its theme_id must be 1. The default 0 makes a missing extra
        // fail the check.
        assertEquals(SalonDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals(1, detail.getIntExtra("theme_id", 0));
    }
}
