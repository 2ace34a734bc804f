/*
 * Carries a new follower's name, photo and uuid as read-only fields.
 */
package com.dradavan.show.bean;

/**
 * A new-follower notification.
 */
public class MessageFansBean {
    private String name;
    private String photo;
    private String uuid;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUuid() {
        return uuid;
    }
}
