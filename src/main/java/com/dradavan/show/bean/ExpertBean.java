/*
 * Holds one expert's profile as private fields that only getters expose. relation_status is the
 * one field that also has a setter, so the follow state can be changed in place on an already
 * loaded instance.
 */
package com.dradavan.show.bean;

/**
 * An expert (UP user): profile fields and whether the current user follows them (relation_status 1).
 */
public class ExpertBean {
    private String uuid;
    private String name;
    private String avatar;
    private String info;
    private String desc;
    private String share_url;
    private int relation_status;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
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

    public int getRelation_status() {
        return relation_status;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }
}
