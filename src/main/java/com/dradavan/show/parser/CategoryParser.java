/*
 * Reads the data array of a response whose code is "200" into category beans. The list is left
 * null for any other code, a missing data array or an empty one.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.CategoryBean;

import java.util.List;

import org.json.JSONArray;

public class CategoryParser extends BaseParser {
    /**
     * Public and also returned by getList, so callers reading it either way must allow for null.
     */
    public List<CategoryBean> list;

    public CategoryParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                list = getGson().fromJson(array.toString(), new TypeToken<List<CategoryBean>>() {
                }.getType());
            }
        }
    }

    public List<CategoryBean> getList() {
        return list;
    }
}
