/*
 * Holds the header of one topic page as the server sends it: the item count, texts, cover, share
 * link and the intro video id.
 */
package com.dradavan.show.bean;

/**
 * Header of a topic; introduce_video_id is a numeric String, empty when there is no intro video.
 */
public class TopicDetailBean {
    private int id;
    private int count;
    private String title;
    private String desc;
    private String cover;
    private String introduce_video_id;
    private int is_collect;
    private String share_url;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduce_video_id() {
        return introduce_video_id;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * This is the only setter, so a collect toggle can update the loaded header in place without
     * fetching it again.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getShare_url() {
        return share_url;
    }
}
