/*
 * Appends one PersonFeed per element of a "200" response's data array to a list that is created
 * once and never cleared. getList is therefore never null, and repeated parses on one instance
 * accumulate items.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;
import android.util.Log;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.PersonFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonFeedParser extends BaseParser {
    public final List<PersonFeed> list = new ArrayList<>();

    public PersonFeedParser() {

    }

    @Override
    public void parser(String response) {
        super.parser(response);
        Log.e("VideoParser ", response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            if (array != null&&array.length()>0) {
                // Elements are converted one by one, in array order, rather than the array as a
                // whole.
                for (int i=0;i<array.length();i++){
                    JSONObject obj=array.optJSONObject(i);
                    PersonFeed personFeed = getGson().fromJson(obj.toString(), new TypeToken<PersonFeed>() {
                    }.getType());
                    list.add(personFeed);
                }
            }
        }
    }


    public List<PersonFeed> getList() {
        return list;
    }
}
