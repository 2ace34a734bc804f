/*
 * Drives a video recorded from a topic through to its publication, and a publish the server
 * refuses. The first test stays on one topic activity through the publish sheet, the runtime
 * permission request and the recorder's result, then builds a second activity from the upload
 * intent that result starts. Pressing upload there finishes that activity on success, after which
 * the server's list and the topic's own list must both show the new video. The second test stores
 * a recording result in Variable directly, skipping the recorder, and opens the upload page for an
 * ended salon.
 */
package com.dradavan.show.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.UploadFragment;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.utils.Variable;
import com.duanqu.qupai.sdk.android.QupaiRecordActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Recording from a topic: the camera permissions are asked for by the page itself, the recorder's result
 * opens UploadFragment, which uploads the video through Qiniu, publishes it and makes the topic reload.
 */
public class RecordUploadTest extends DetailTestBase {

    @Test
    public void recordsUploadsAndPublishesToTopic() throws Exception {
        // Logs in as the account whose name, 小健, the published video carries in the checks further
        // down.
        loginAs("13800000000");
        BaseActivity activity = open(TopicDetailFragmentV2.class, new Intent().putExtra("theme_id", 4));
        RecyclerView list = list(fragment(activity, TopicDetailFragmentV2.class).getView());
        // Waits for the list's 视频列表 header row, so the topic has loaded before publishing starts.
        idleUntil("videos", () -> texts(list).contains("视频列表"));
        activity.findViewById(R.id.iv_publish).performClick();
        tapSheet("录制视频");

        // Robolectric records the page's permission request instead of showing a dialog; its
        // request code and permission array are handed back below as the user's answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("camera permissions asked", asked);
        // Takes the intent started for the permission dialog off the queue, so the next
        // nextStarted call returns the recorder's intent.
        nextStarted(activity); // the platform's permission dialog
        // Granting on the application as well makes any later permission check pass, not only the
        // result callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent record = nextStarted(activity);
        assertNotNull("recorder opened after the grant", record);
        assertEquals(QupaiRecordActivity.class.getName(), record.getComponent().getClassName());

        // Builds the recorder from the very intent the page started, so the result code and intent
        // passed to receiveResult are the ones that recorder sets.
        Activity recorder = Robolectric.buildActivity(QupaiRecordActivity.class, record).setup().get();
        shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // Runs the work posted while handling the result before the upload intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = nextStarted(activity);
        assertEquals(UploadFragment.class.getName(), upload.getStringExtra("key_fragment_type"));
        assertEquals(4, upload.getIntExtra("id", 0));
        // Type 1 marks a topic; the salon tests expect type 2 with the salon's id.
        assertEquals(1, upload.getIntExtra("type", 0));

        BaseActivity uploader = Robolectric.buildActivity(BaseActivity.class, upload).setup().get();
        uploader.findViewById(R.id.btn_upload).performClick();
        // isFinishing turns true only after a successful publish; the refused case below expects
        // it to stay false.
        idleUntil("published", uploader::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray videos = post("themeInfoVideoList", "themeId", "4", "page", "1").getJSONArray("data");
        // Topic 4 now lists three videos with the new one first.
        assertEquals(3, videos.length());
        assertEquals("小健", videos.getJSONObject(0).getString("user_name"));
        // "upload_suc" reloads the topic's videos: a second pair row now holds the new video
        idleUntil("topic reloaded", () -> texts(list).contains("小健"));
        // 赵敏 still being shown means the reload kept the earlier videos beside the new one.
        assertTrue(texts(list).toString(), texts(list).contains("赵敏"));
    }

    @Test
    public void failedPublishKeepsUploadPage() {
        loginAs("13900000000");
        // Built without an intent only to take its result intent as a recording.
        Activity recorder = Robolectric.buildActivity(QupaiRecordActivity.class).setup().get();
        Variable.setRecordResult(new RecordResult(shadowOf(recorder).getResultIntent()));
        // salon 3 has ended
        BaseActivity uploader = open(UploadFragment.class, new Intent().putExtra("id", 3).putExtra("type", 2));
        uploader.findViewById(R.id.btn_upload).performClick();
        idleUntil("refused", () -> "问答已结束".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish leaves the upload page open, unlike the success above.
        assertFalse(uploader.isFinishing());
    }
}
