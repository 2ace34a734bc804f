/*
 * Small working replacement of the Banner library (com.youth.banner, not served by any registry): the app
 * supplies the image loading of each page.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one page image into the banner's ImageView. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
