package com.dradavan.show.bean;

/**
 * A video channel (category tab).
 */
public class CategoryBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
