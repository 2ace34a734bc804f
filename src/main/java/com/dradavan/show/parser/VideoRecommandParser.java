/*
 * When the code is "200" and data is a non-empty array, Gson turns it into a list of
 * VideoRecommandBean; in every other case getList returns whatever list the field already holds.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.VideoRecommandBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads data as the recommended columns, each with its videos. Never null: the caller iterates
 * without a check.
 */
public class VideoRecommandParser extends BaseParser {

    /**
     * Starts empty, so getList has a list even when the code differs or data is missing or an
     * empty array.
     */
    private List<VideoRecommandBean> list = new ArrayList<>();

    public VideoRecommandParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // Replaces rather than appends, so a later parse with new non-empty data drops the
                // earlier result.
                list = getGson().fromJson(array.toString(), new TypeToken<List<VideoRecommandBean>>() {
                }.getType());
            }
        }
    }

    public List<VideoRecommandBean> getList() {
        return list;
    }
}
