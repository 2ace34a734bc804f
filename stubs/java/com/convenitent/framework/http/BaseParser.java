/* Small working replacement of the com.convenitent.framework library: base of every reply parser. */
package com.convenitent.framework.http;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Parses the reply envelope {"code":"200","tips":"...","data":...}; subclasses call
 * super.parser(response) first and then read getJson() when getCode() is "200".
 */
public class BaseParser {
    private static final Gson GSON = new Gson();

    private String mCode = "";
    private String mTips = "";
    private JSONObject mJson = new JSONObject();

    /** Keeps the JSON object, its code (as a String) and its tips; never throws on bad input. */
    public void parser(String response) {
        try {
            mJson = new JSONObject(response);
            mCode = mJson.optString("code");
            mTips = mJson.optString("tips", mJson.optString("msg"));
        } catch (Exception e) {
            mJson = new JSONObject();
            mCode = "";
            mTips = "数据解析失败，请稍后重试";
        }
    }

    public String getCode() {
        return mCode;
    }

    public String getTips() {
        return mTips;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public Gson getGson() {
        return GSON;
    }
}
