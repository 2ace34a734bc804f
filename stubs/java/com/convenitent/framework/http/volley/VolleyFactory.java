/* Small working replacement of the com.convenitent.framework library: the shared Volley queue. */
package com.convenitent.framework.http.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds one RequestQueue per application context. */
public class VolleyFactory {
    private static VolleyFactory sInstance;

    private final Context mContext;
    private final RequestQueue mQueue;

    private VolleyFactory(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleyFactory getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            // A new application (e.g. the next test) gets a fresh queue.
            if (sInstance != null) {
                sInstance.mQueue.stop();
            }
            sInstance = new VolleyFactory(app);
        }
        return sInstance;
    }

    public void addRequest(Request<?> request) {
        mQueue.add(request);
    }
}
