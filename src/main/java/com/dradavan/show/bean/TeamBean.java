package com.dradavan.show.bean;

/**
 * A hospital team row: id, name, photo and info.
 */
public class TeamBean {
    private int id;
    private String name;
    private String photo;
    private String info;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getInfo() {
        return info;
    }
}
