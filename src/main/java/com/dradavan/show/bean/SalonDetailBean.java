/*
 * Holds a salon's header for its detail page. All fields are read-only except is_collect, whose
 * setter lets the collect state change on the loaded header without fetching it again.
 * introduce_video_id and url_video_id are ids of video records, not playable URLs.
 */
package com.dradavan.show.bean;

import java.util.List;

/**
 * Header of a salon: host, texts, tags, participants, state (time_status 0 = open, end_time in
 * unix seconds) and the intro / answer video ids.
 */
public class SalonDetailBean {
    private int id;
    private String uuid;
    private String avatar;
    private String user_name;
    private String job_desc;
    private String position;
    private String title;
    private String desc;
    private int count;
    private String text1;
    private String text2;
    /**
     * List fields stay null when not filled; callers must check them before iterating.
     */
    private List<String> profession;
    private List<CyUserBean> cy_user;
    private int time_status;
    /**
     * Kept as a String of unix seconds. It must be parsed and multiplied by 1000 before use as
     * Java milliseconds; for example, "60" becomes 60000.
     */
    private String end_time;
    /**
     * 0 when not filled. Like url_video_id, this is an id that still has to be resolved to a
     * video.
     */
    private int introduce_video_id;
    private int url_video_id;
    private String cover;
    private String pre_image;
    private int is_seniority;
    /**
     * The only mutable field, so a collect toggle can be shown by changing this object in place.
     */
    private int is_collect;
    private String share_url;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getJob_desc() {
        return job_desc;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getCount() {
        return count;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public List<String> getProfession() {
        return profession;
    }

    public List<CyUserBean> getCy_user() {
        return cy_user;
    }

    public int getTime_status() {
        return time_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIntroduce_video_id() {
        return introduce_video_id;
    }

    public int getUrl_video_id() {
        return url_video_id;
    }

    public String getCover() {
        return cover;
    }

    public String getPre_image() {
        return pre_image;
    }

    public int getIs_seniority() {
        return is_seniority;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * A participant: avatar and uuid (opens the expert page).
     */
    public static class CyUserBean {
        /**
         * A distinct type from the participant classes in PersonFeed and QAListBean, even though
         * the fields match.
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
