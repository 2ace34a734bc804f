/*
 * Parses a successful response's data array into comment beans via Gson. The list is null unless
 * the code is "200" and the array holds at least one item.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.CommentBean;

import java.util.List;

import org.json.JSONArray;

public class CommentParser extends BaseParser {

    public CommentParser() {
    }
    public List<CommentBean> list;
    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            // The length check makes an empty array leave list null, not an empty list.
            if (array != null && array.length() > 0) {
                list = getGson().fromJson(array.toString(), new TypeToken<List<CommentBean>>() {
                }.getType());
            }
        }
    }


    public List<CommentBean> getList() {
        return list;
    }
}
