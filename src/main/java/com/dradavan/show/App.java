package com.dradavan.show;

import android.app.Application;
import android.content.Context;

import com.dradavan.show.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the context every request and broadcast uses, and sets up the image
 * loader and sharing once at start.
 */
public class App extends Application {

    private static Context mContext;

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Every list binds its pictures through ImageLoader.displayImage, which needs this init.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ShareUtils.initShare();
    }
}
