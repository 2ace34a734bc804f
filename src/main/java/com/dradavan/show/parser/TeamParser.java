/*
 * Converts a "200" response's data array into TeamBean items. getList is null when the code
 * differs, when data is absent or not an array, or when the array is empty.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.TeamBean;

import java.util.List;

import org.json.JSONArray;

public class TeamParser extends BaseParser {

    public TeamParser() {
    }
    public List<TeamBean> list;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            // An empty array leaves list untouched, so a prior result is kept.
            if (array != null&&array.length()>0) {
                list= getGson().fromJson(array.toString(),new TypeToken<List<TeamBean>>(){}.getType());
            }
        }
    }
    public List<TeamBean> getList() {
        return list;
    }
}
