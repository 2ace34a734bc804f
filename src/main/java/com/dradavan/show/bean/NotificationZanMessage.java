package com.dradavan.show.bean;

/**
 * A like notification; create_time in milliseconds, video_id a numeric String.
 */
public class NotificationZanMessage {
    private String from_name;
    private String create_time;
    private String video_id;

    public String getFrom_name() {
        return from_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getVideo_id() {
        return video_id;
    }
}
