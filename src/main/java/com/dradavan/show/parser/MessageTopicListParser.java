/*
 * Reads a "200" response's data array into NotificationTopicMessage items through Gson. For any
 * other code, a missing array or an empty one, getMessageBeen keeps returning null.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.NotificationTopicMessage;

import java.util.List;

import org.json.JSONArray;

public class MessageTopicListParser extends BaseParser {

    public MessageTopicListParser() {
    }

    private List<NotificationTopicMessage> mMessageBeen;

    @Override
    public void parser(String response) {
        super.parser(response);
        // TextUtils.equals accepts a null code, which simply skips parsing.
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            // Checking the length makes an empty array behave like a missing one.
            if (array != null && array.length() > 0) {
                mMessageBeen = getGson().fromJson(array.toString(), new TypeToken<List<NotificationTopicMessage>>() {
                }.getType());
            }
        }
    }


    public List<NotificationTopicMessage> getMessageBeen() {
        return mMessageBeen;
    }
}
