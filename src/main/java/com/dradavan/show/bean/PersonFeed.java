/*
 * One class covers every feed entry type, so any field that a given info_type does not fill keeps
 * its Java default, null or 0. Only like_num and like_status have setters, so a like can be shown
 * by changing the loaded entry in place. The two nested classes describe channel chips and
 * participants.
 */
package com.dradavan.show.bean;

import java.util.List;

/**
 * One entry of an expert's feed: info_type 1 video, 2 topic, anything else a salon (with its owner
 * and participants).
 */
public class PersonFeed {
    private int id;
    /**
     * Readers branch on this value to choose which of the fields below to show.
     */
    private int info_type;
    private String cover;
    private String title;
    private String desc;
    private String pre_image;
    private String url;
    /**
     * user_name, user_avatar and user_uuid are separate from the avatar and uuid fields further
     * down; the two sets are filled independently.
     */
    private String user_name;
    private String user_avatar;
    private String user_uuid;
    private List<ChannelListBean> channel_list;
    /**
     * Mutable together with like_status, so a like or unlike can update the count and state
     * without reloading the feed.
     */
    private int like_num;
    private int like_status;
    private int comment_num;
    private String position;
    private String job_desc;
    private String avatar;
    private String uuid;
    /**
     * Null when not filled, so readers must check it before iterating.
     */
    private List<CyUserBean> cy_user;

    public int getId() {
        return id;
    }

    public int getInfo_type() {
        return info_type;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPre_image() {
        return pre_image;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public List<ChannelListBean> getChannel_list() {
        return channel_list;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getPosition() {
        return position;
    }

    public String getJob_desc() {
        return job_desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUuid() {
        return uuid;
    }

    public List<CyUserBean> getCy_user() {
        return cy_user;
    }

    /**
     * A channel label shown as a chip.
     */
    public static class ChannelListBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * A participant: avatar and uuid (opens the expert page).
     */
    public static class CyUserBean {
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
