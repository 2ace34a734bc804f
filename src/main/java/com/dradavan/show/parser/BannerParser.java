/*
 * Turns a response's data array into banner beans when its code is "200". The list stays null for
 * any other code, and an empty array also leaves it null rather than empty.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.BannerBean;

import java.util.List;

import org.json.JSONArray;

public class BannerParser extends BaseParser {

    public BannerParser() {
    }

    public List<BannerBean> list;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // The anonymous TypeToken keeps the List element type, so Gson builds BannerBean
                // items instead of generic maps.
                list = getGson().fromJson(array.toString(), new TypeToken<List<BannerBean>>() {
                }.getType());
            }
        }
    }


    public List<BannerBean> getList() {
        return list;
    }
}
