package com.dradavan.show.parser;

import android.text.TextUtils;
import android.util.Log;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Groups data into rows of two videos each; an odd last one makes a row of its own.
 */
public class TodayRecommandParser extends BaseParser {
    public List<List<VideoBean>> list;

    public TodayRecommandParser() {
    }

    @Override
    public void parser(String response) {
        super.parser(response);
        Log.e("VideoParser ", response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONArray array = getJson().optJSONArray("data");
            // An empty array gives an empty list; a missing array leaves list null.
            if (array != null) {
                list = new ArrayList<>();
                // group items into rows of two; an odd last item makes a row of its own
                for (int i = 0;i < (array.length()+1)/2;i++){
                    List<VideoBean> childList = new ArrayList<>();
                    for (int j = 0;j < 2 && i*2+j < array.length();j++){
                        JSONObject object= array.optJSONObject(i*2+j);
                        VideoBean bean = getGson().fromJson(object.toString(),new TypeToken<VideoBean>(){}.getType());
                        childList.add(j,bean);
                    }
                    list.add(childList);
                }
            }
        }
    }


    public List<List<VideoBean>> getList() {
        return list;
    }
}
