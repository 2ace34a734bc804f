/*
 * Converts the data array of a "200" response into fan message beans. getMessageBeen stays null
 * for other codes, a missing array or an empty one.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.MessageFansBean;

import java.util.List;

import org.json.JSONArray;

public class MessageFansListParser extends BaseParser {

    public MessageFansListParser() {
    }

    private List<MessageFansBean> mMessageBeen;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // The anonymous TypeToken subclass carries the List element type, so Gson creates
                // MessageFansBean objects rather than generic maps.
                mMessageBeen = getGson().fromJson(array.toString(), new TypeToken<List<MessageFansBean>>() {
                }.getType());
            }
        }
    }


    public List<MessageFansBean> getMessageBeen() {
        return mMessageBeen;
    }
}
