/*
 * Turns a response into one TopicDetailBean: a "200" code with an object under data fills the bean
 * that getTopicDetailBean returns.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.dradavan.show.bean.TopicDetailBean;

import org.json.JSONObject;

/**
 * Reads data as the header of a topic.
 */
public class TopicDetailParser extends BaseParser {

    /**
     * Null until a successful parse; stays null on any other code or a missing data object.
     */
    private TopicDetailBean bean;

    public TopicDetailParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                bean = getGson().fromJson(object.toString(), TopicDetailBean.class);
            }
        }
    }

    public TopicDetailBean getTopicDetailBean() {
        return bean;
    }
}
