package com.dradavan.show.bean;

/**
 * A search word (hint or hot search).
 */
public class SearchTipsBean {
    private String name;

    public String getName() {
        return name;
    }
}
