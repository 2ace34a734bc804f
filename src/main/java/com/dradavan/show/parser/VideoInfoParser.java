/*
 * Turns a response into one VideoBean, returned by getVideoBean.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.dradavan.show.bean.VideoBean;

import org.json.JSONObject;

/**
 * Reads data as one video's details.
 */
public class VideoInfoParser extends BaseParser {

    private VideoBean bean;

    public VideoInfoParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            // A missing or non-object data, or a code other than "200", leaves the bean null,
            // which getVideoBean then returns.
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                bean = getGson().fromJson(object.toString(), VideoBean.class);
            }
        }
    }

    public VideoBean getVideoBean() {
        return bean;
    }
}
