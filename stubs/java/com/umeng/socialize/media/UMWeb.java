/*
 * Plain stand-in of the Umeng share service (com.umeng.socialize, not served by any registry): a web page
 * to share, with title, description and thumbnail.
 */
package com.umeng.socialize.media;

/** Web link share content. */
public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
