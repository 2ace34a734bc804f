package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.dradavan.show.bean.TopicDetailVideoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Groups data into rows of two topic videos; an odd last video becomes a row of one.
 */
public class TopicDetailVideoParser extends BaseParser {

    /**
     * An empty array gives an empty list; a missing array leaves it null.
     */
    private List<List<TopicDetailVideoList>> list;

    public TopicDetailVideoParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null) {
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i += 2) {
                    List<TopicDetailVideoList> row = new ArrayList<>(2);
                    for (int j = i; j < Math.min(i + 2, array.length()); j++) {
                        row.add(getGson().fromJson(array.optJSONObject(j).toString(), TopicDetailVideoList.class));
                    }
                    list.add(row);
                }
            }
        }
    }

    public List<List<TopicDetailVideoList>> getList() {
        return list;
    }
}
