/*
 * Plain stand-in of the Qupai camera recorder SDK (com.duanqu.qupai, not served by any registry): hands
 * out the recorder service.
 */
package com.duanqu.qupai.sdk.android;

import android.content.Context;

/** Entry point of the recorder stand-in. */
public class QupaiManager {

    public static QupaiService getQupaiService(Context context) {
        return new QupaiService();
    }
}
