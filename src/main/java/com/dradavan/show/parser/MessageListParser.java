/*
 * Fills one reusable list with SystemMessageBean items from a "200" response's data array.
 * getMessageBeen therefore never returns null, and it gives an empty list when nothing was parsed.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.SystemMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessageListParser extends BaseParser {

    public MessageListParser() {

    }

    private List<SystemMessageBean> mMessageBeen;

    {
        mMessageBeen=new ArrayList<>();
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        // Emptied before the code check, so a failed or empty response drops earlier rows. Callers
        // holding the returned list see the change too.
        mMessageBeen.clear();
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null && array.length() > 0) {
                List<SystemMessageBean> systemMessageBeen=getGson().fromJson(array.toString(), new TypeToken<List<SystemMessageBean>>() {
                }.getType());
                mMessageBeen.addAll(systemMessageBeen);
            }
        }
    }


    public List<SystemMessageBean> getMessageBeen() {

        return mMessageBeen;
    }
}
