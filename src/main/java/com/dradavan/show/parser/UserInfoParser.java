/*
 * Turns a response into the signed-in user's UserBean, returned by getUserBean, or null.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.dradavan.show.bean.UserBean;

import org.json.JSONObject;

/**
 * Reads data as the signed-in user's profile.
 */
public class UserInfoParser extends BaseParser {

    private UserBean bean;

    public UserInfoParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            // optJSONObject gives null instead of throwing when data is absent or not an object,
            // leaving the bean null.
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                bean = getGson().fromJson(object.toString(), UserBean.class);
            }
        }
    }

    public UserBean getUserBean() {
        return bean;
    }
}
