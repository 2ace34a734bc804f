/*
 * Carries one found user's uuid, name and avatar as read-only fields exposed by getters.
 */
package com.dradavan.show.bean;

/**
 * A user found by a search.
 */
public class SearchUserBean {
    private String uuid;
    private String name;
    private String avatar;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
