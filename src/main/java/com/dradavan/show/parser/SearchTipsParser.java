/*
 * Maps the data array of a "200" response to SearchTipsBean items. getList returns null when the
 * code is different or data is missing or holds no items.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.SearchTipsBean;

import java.util.List;

import org.json.JSONArray;

public class SearchTipsParser extends BaseParser {

    public SearchTipsParser() {
    }

    /**
     * Public field that is overwritten only by a non-empty array, so earlier tips survive an empty
     * response.
     */
    public List<SearchTipsBean> list;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                list = getGson().fromJson(array.toString(), new TypeToken<List<SearchTipsBean>>() {
                }.getType());
            }
        }
    }


    public List<SearchTipsBean> getList() {
        return list;
    }
}
