package com.dradavan.show.bean;

/**
 * A topic cell: id, title and cover.
 */
public class TopicBean {
    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
