package com.dradavan.show.bean;

/**
 * A topic-reply notification; id is the topic id.
 */
public class NotificationTopicMessage {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
