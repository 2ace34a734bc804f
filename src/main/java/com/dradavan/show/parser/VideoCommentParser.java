/*
 * Turns a response into the VideoCommentBean list returned by getList; it is set only for a "200"
 * code and a non-empty data array, and otherwise stays null.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.VideoCommentBean;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads data as a list of comments on a video or topic.
 */
public class VideoCommentParser extends BaseParser {

    private List<VideoCommentBean> list;

    public VideoCommentParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // Element order follows the data array, so comments keep the server's order.
                list = getGson().fromJson(array.toString(), new TypeToken<List<VideoCommentBean>>() {
                }.getType());
            }
        }
    }

    public List<VideoCommentBean> getList() {
        return list;
    }
}
