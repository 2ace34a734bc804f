package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.SearchUserBean;
import com.dradavan.show.bean.VideoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads two independent lists, data.videoList and data.userList.
 */
public class SearchParser extends BaseParser {

    public SearchParser() {

    }

    /**
     * Stays null unless videoList is a non-empty array, independently of userList.
     */
    public List<VideoBean> list;

    /**
     * Stays null unless userList is a non-empty array, so one list can be set while the other is
     * null.
     */
    public List<SearchUserBean> userList;


    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                JSONArray array1 = object.optJSONArray("videoList");
                if (array1 != null && array1.length() > 0) {
                    list = getGson().fromJson(array1.toString(), new TypeToken<List<VideoBean>>() {
                    }.getType());
                }

                // Parsed whether or not videoList was present.
                JSONArray array2 = object.optJSONArray("userList");
                if (array2 != null && array2.length() > 0) {
                    userList = getGson().fromJson(array2.toString(), new TypeToken<List<SearchUserBean>>() {
                    }.getType());
                }
            }
        }
    }

    public List<VideoBean> getList() {
        return list;
    }

    public List<SearchUserBean> getUserList() {
        return userList;
    }

}
