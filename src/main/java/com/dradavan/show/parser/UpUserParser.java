/*
 * Turns a response into the ExpertBean list returned by getList; nothing is read unless the code
 * equals "200", and a null code counts as unequal.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.ExpertBean;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads data as a list of recommended experts (UP users).
 */
public class UpUserParser extends BaseParser {

    private List<ExpertBean> list;

    public UpUserParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // Gson maps each data element onto ExpertBean by its field names; the TypeToken
                // supplies the List element type.
                list = getGson().fromJson(array.toString(), new TypeToken<List<ExpertBean>>() {
                }.getType());
            }
        }
    }

    public List<ExpertBean> getList() {
        return list;
    }
}
