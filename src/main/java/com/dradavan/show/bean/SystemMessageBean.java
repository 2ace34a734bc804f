/*
 * Carries a system message's title, description and creation time; the time is a String of unix
 * seconds that readers must convert before formatting.
 */
package com.dradavan.show.bean;

/**
 * A system message; create_time in unix seconds.
 */
public class SystemMessageBean {
    private String title;
    private String desc;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreate_time() {
        return create_time;
    }
}
