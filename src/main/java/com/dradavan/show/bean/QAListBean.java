/*
 * Holds one salon row for the salon lists: host details, cover, title and a participant list.
 * Every field has only a getter, so no code here can change an instance after it is built.
 */
package com.dradavan.show.bean;

import java.util.List;

/**
 * A salon (timed Q&A) in the salon lists: host, cover, title and participants.
 */
public class QAListBean {
    private int id;
    private String uuid;
    private String user_name;
    private String avatar;
    private String position;
    private String job_desc;
    private String cover;
    private String title;
    /**
     * Null when not filled; check before iterating.
     */
    private List<CyUserBean> cy_user;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public String getJob_desc() {
        return job_desc;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public List<CyUserBean> getCy_user() {
        return cy_user;
    }

    /**
     * A participant: avatar and uuid (opens the expert page).
     */
    public static class CyUserBean {
        /**
         * Same shape as the participant classes in PersonFeed and SalonDetailBean but a distinct
         * type, so their lists cannot be assigned to one another.
         */
        private String avatar;
        private String uuid;

        public String getAvatar() {
            return avatar;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
