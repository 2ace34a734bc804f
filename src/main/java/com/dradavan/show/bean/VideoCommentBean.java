package com.dradavan.show.bean;

/**
 * A comment on a video or topic; to_user is the name replied to, empty for a top-level comment.
 */
public class VideoCommentBean {
    private int commentId;
    private String user_name;
    private String user_avatar;
    private String text;
    private String to_user;

    public int getCommentId() {
        return commentId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getText() {
        return text;
    }

    public String getTo_user() {
        return to_user;
    }
}
