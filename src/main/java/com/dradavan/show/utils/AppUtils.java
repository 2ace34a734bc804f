/*
 * Keeps shared Universal-Image-Loader display options and runs the client version check. All the
 * options come from one helper: a flat colour stands for the loading, empty-URI and failure image,
 * and images are cached in memory and on disk. updateRequest reads the installed versionCode and
 * posts it through RequestUtils.versionRequest on the shared Volley queue. A reply flagged
 * has_update == 1 opens a dialog whose download button views the returned url.
 */
package com.dradavan.show.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.dradavan.show.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.json.JSONObject;

/**
 * The app's image options for Universal-Image-Loader and the client update check.
 */
public class AppUtils {

    /** Covers and thumbnails. */
    public static DisplayImageOptions videoOptions = options(0xFFEEEEEE).build();
    /** Round avatars. */
    public static DisplayImageOptions avatorCircleOptions = options(0xFFDDDDDD).displayer(new CircleBitmapDisplayer()).build();
    /** Avatars drawn into views that round them themselves. */
    public static DisplayImageOptions avatorOptions = options(0xFFDDDDDD).build();
    /** Big header avatar: round with a white ring. */
    public static DisplayImageOptions avatorBigCircleOptions = options(0xFFDDDDDD).displayer(new CircleBitmapDisplayer(Color.WHITE, 4)).build();

    /**
     * One ColorDrawable serves all three placeholder states; callers may add a displayer before
     * build(), as the circle options do.
     */
    private static DisplayImageOptions.Builder options(int placeholder) {
        ColorDrawable drawable = new ColorDrawable(placeholder);
        return new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true);
    }

    /**
     * Asks the server whether a newer version exists and offers its download; silent = no toast
     * when up to date or on errors.
     */
    public static void updateRequest(final Activity activity, final boolean silent) {
        // Stays 0 if the package lookup throws, so the server is then asked about versionCode 0.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Request request = RequestUtils.versionRequest(versionCode, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                // A plain BaseParser is used, so only the raw JSON's data object is read; a
                // missing has_update reads as 0 through optInt and counts as up to date.
                JSONObject data = parser.getJson().optJSONObject("data");
                if (data != null && data.optInt("has_update") == 1) {
                    // The reply comes back later, so a dialog is skipped when the activity is
                    // already finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Read once here so the button's click handler opens the url from this reply;
                    // optString gives "" when the key is missing.
                    final String url = data.optString("url");
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 " + data.optString("version_name"))
                            .setMessage(data.optString("desc"))
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else if (!silent) {
                    // Toasts go through the application context rather than the activity.
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "已是最新版本");
                }
            }

            @Override
            public void onResponseError(BaseParser parser) {
                if (!silent) {
                    // The failure message is whatever text the parser reports as its tips.
                    ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                }
            }
        });
        // Queues the built request; the callbacks above run when Volley delivers the response.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
