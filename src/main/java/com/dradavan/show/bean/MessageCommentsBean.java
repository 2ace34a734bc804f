package com.dradavan.show.bean;

/**
 * A comment notification: type 1 commented your video, 2 replied your comment, 3 replied under
 * your video; create_time in unix seconds.
 */
public class MessageCommentsBean {
    private int type;
    private String from_name;
    private String text;
    private String reply_to_name;
    private String reply_to_uuid;
    private String create_time;
    private int video_id;

    public int getType() {
        return type;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getText() {
        return text;
    }

    public String getReply_to_name() {
        return reply_to_name;
    }

    public String getReply_to_uuid() {
        return reply_to_uuid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getVideo_id() {
        return video_id;
    }
}
