/*
 * Holds a team's profile as read-only fields. photo, name and info match the TeamBean list row,
 * while desc and share_url appear only here.
 */
package com.dradavan.show.bean;

/**
 * Profile of a hospital team.
 */
public class TeamDetailBean {
    private String photo;
    private String name;
    private String info;
    private String desc;
    private String share_url;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getDesc() {
        return desc;
    }

    public String getShare_url() {
        return share_url;
    }
}
