package com.dradavan.show.bean;

import java.util.List;

/**
 * A recommended column: its name, a "more" link (url_type "0" special, "1" topic detail, url the id)
 * and its three videos.
 */
public class VideoRecommandBean {
    private String column_name;
    private int is_more;
    private String url_type;
    private String url;
    private List<VideoBean> list;

    public String getColumn_name() {
        return column_name;
    }

    public int getIs_more() {
        return is_more;
    }

    public String getUrl_type() {
        return url_type;
    }

    public String getUrl() {
        return url;
    }

    public List<VideoBean> getList() {
        return list;
    }
}
