/*
 * Plain stand-in of the Qupai camera recorder SDK (com.duanqu.qupai, not served by any registry): instead
 * of a camera it "records" a small placeholder video file and a thumbnail PNG under getCacheDir()/qupai and
 * returns them at once, as the real recorder returns its edit result.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finishes with RESULT_OK and a Bundle extra "qupai.edit.result" holding "path" (String),
 * "thumbnail" (String[]) and "duration" (long ms); RESULT_CANCELED when the files cannot be written.
 */
public class QupaiRecordActivity extends Activity {

    private static final long DURATION_MS = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "qupai");
        long time = System.currentTimeMillis();
        File video = new File(dir, time + ".mp4");
        File thumb = new File(dir, time + ".png");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write("qupai placeholder video".getBytes("UTF-8"));
            }
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3f51b5);
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle result = new Bundle();
        result.putString("path", video.getAbsolutePath());
        result.putStringArray("thumbnail", new String[]{thumb.getAbsolutePath()});
        result.putLong("duration", DURATION_MS);
        setResult(RESULT_OK, new Intent().putExtra("qupai.edit.result", result));
        finish();
    }
}
