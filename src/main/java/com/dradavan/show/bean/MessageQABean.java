package com.dradavan.show.bean;

/**
 * A salon notification; id is the salon id.
 */
public class MessageQABean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
