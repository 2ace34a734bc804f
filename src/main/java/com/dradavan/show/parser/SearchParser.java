/*
 * Splits a "200" response's data object into two result lists: videos from videoList and users
 * from userList, each converted by Gson on its own. A missing data object leaves both null.
 * Otherwise each list stays null when its own array is absent or empty, whatever the other holds.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.SearchUserBean;
import com.dradavan.show.bean.VideoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParser extends BaseParser {

    public SearchParser() {

    }

    public List<VideoBean> list;

    /**
     * Public like list, so callers may read it without the getter.
     */
    public List<SearchUserBean> userList;


    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                JSONArray videoArray = object.optJSONArray("videoList");
                if (videoArray != null && videoArray.length() > 0) {
                    list = getGson().fromJson(videoArray.toString(), new TypeToken<List<VideoBean>>() {
                    }.getType());
                }

                // Read even when videoList is missing, so user results can arrive without videos.
                JSONArray userArray = object.optJSONArray("userList");
                if (userArray != null && userArray.length() > 0) {
                    userList = getGson().fromJson(userArray.toString(), new TypeToken<List<SearchUserBean>>() {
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
