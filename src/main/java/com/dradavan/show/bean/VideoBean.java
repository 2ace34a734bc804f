/*
 * Holds one feed entry with its video, author, channel and counter fields. Most fields are
 * read-only. Only like_num, like_status and collection_status have setters, so a like or collect
 * action can change the shown entry in place. The whole bean travels through Java serialization,
 * so every object it holds must be Serializable too. That is why ChannelListBean implements it.
 */
package com.dradavan.show.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One feed entry as the server sends it: a video (type 0), or a topic (1) or special (2) cover row
 * that reuses id, title, cover and desc. Serializable so it can travel as the "video_bean" extra; a
 * BaseVideoItem so the black player's visibility calculator can activate it.
 */
public class VideoBean extends BaseVideoItem implements Serializable {

    /**
     * The id is fixed, so an instance written before a compatible change, such as an added field,
     * still reads back. Without it, the JVM derives the id from the class shape, and any edit
     * would break old streams.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String title;
    private String cover;
    private String desc;
    /**
     * This field is separate from desc. Both are kept as the server sends them, under their own
     * keys.
     */
    private String description;
    private String pre_image;
    private String url;
    private String share_url;
    private String user_name;
    private String user_avatar;
    private String user_uuid;
    private List<ChannelListBean> channel_list;
    private int like_num;
    private int like_status;
    private int comment_num;
    private int play_times;
    private int collection_status;
    private int relation_status;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public String getPre_image() {
        return pre_image;
    }

    public String getUrl() {
        return url;
    }

    public String getShare_url() {
        return share_url;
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

    /**
     * Pairs with setLike_status, so a like toggle can change the count and the flag together on
     * the shown item.
     */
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

    public int getPlay_times() {
        return play_times;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    public int getRelation_status() {
        return relation_status;
    }

    /**
     * A channel label shown as a chip.
     */
    public static class ChannelListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        public String getName() {
            return name;
        }
    }
}
