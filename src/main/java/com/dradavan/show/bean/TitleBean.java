package com.dradavan.show.bean;

/**
 * A title row of a multi-type list (not parsed).
 */
public class TitleBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
