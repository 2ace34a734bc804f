/*
 * Turns a "200" response's data array into NotificationZanMessage items. getMessageBeen gives null
 * when the code is not "200", or when data is missing, not an array, or empty.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.NotificationZanMessage;

import java.util.List;

import org.json.JSONArray;

public class NotificationListParser extends BaseParser {

    public NotificationListParser() {
    }

    private List<NotificationZanMessage> mMessageBeen;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                // The whole array is handed to Gson at once in its string form, with the List type
                // taken from the anonymous TypeToken.
                mMessageBeen = getGson().fromJson(array.toString(), new TypeToken<List<NotificationZanMessage>>() {
                }.getType());
            }
        }
    }


    public List<NotificationZanMessage> getMessageBeen() {
        return mMessageBeen;
    }
}
