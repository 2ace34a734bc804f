package com.dradavan.show.bean;

/**
 * A banner page: type "0" video (video_info), "1" special, "2" web page, "3" topic detail;
 * object holds the id or the URL.
 */
public class BannerBean {
    private String cover;
    private String title;
    private String type;
    private String object;
    private VideoBean video_info;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getObject() {
        return object;
    }

    public VideoBean getVideo_info() {
        return video_info;
    }
}
