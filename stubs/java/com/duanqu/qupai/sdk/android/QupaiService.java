/*
 * Plain stand-in of the Qupai camera recorder SDK (com.duanqu.qupai, not served by any registry): opens
 * the stand-in record page for a result.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;

/** Recorder service. */
public class QupaiService {

    /** Starts QupaiRecordActivity for result; the third argument (show guide) is ignored. */
    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
        activity.startActivityForResult(new Intent(activity, QupaiRecordActivity.class), requestCode);
    }
}
