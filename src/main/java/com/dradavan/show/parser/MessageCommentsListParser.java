/*
 * Converts a "200" response's data array into comment message beans. getMessageBeen returns null
 * when the code differs, data is absent or the array is empty.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.MessageCommentsBean;

import java.util.List;

import org.json.JSONArray;

public class MessageCommentsListParser extends BaseParser {


    public MessageCommentsListParser() {
    }

    /**
     * Assigned only on a non-empty array, so a later parse with no items keeps the earlier list.
     */
    private List<MessageCommentsBean> mMessageBeen;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                mMessageBeen = getGson().fromJson(array.toString(), new TypeToken<List<MessageCommentsBean>>() {
                }.getType());
            }
        }
    }


    public List<MessageCommentsBean> getMessageBeen() {
        return mMessageBeen;
    }
}
