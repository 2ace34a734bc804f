/*
 * Extracts the token from a "200" response's data object; until such a response is parsed,
 * getToken returns null.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;

import org.json.JSONObject;

public class LoginParser extends BaseParser {

    public LoginParser() {

    }

    private String token;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if(object!=null){
                // A data object with no token key still assigns optString's default here rather
                // than leaving token null.
                token=object.optString("token");
            }
        }
    }

    public String getToken() {
        return token;
    }
}
