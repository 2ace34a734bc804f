/*
 * Converts a "200" response's data array into QAListBean items. getQAListBean stays null if the
 * code differs or the array is missing or empty.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.QAListBean;

import java.util.List;

import org.json.JSONArray;

public class SalonListParser extends BaseParser {

    public SalonListParser() {
    }

    private List<QAListBean> mQAListBean;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // Gson reads the array from its string form, and the TypeToken subclass supplies
                // the List element type.
                mQAListBean = getGson().fromJson(array.toString(), new TypeToken<List<QAListBean>>() {
                }.getType());
            }
        }
    }


    public List<QAListBean> getQAListBean() {
        return mQAListBean;
    }
}
