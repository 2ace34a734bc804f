/*
 * Reads the status and num integers from a "200" response's data object; both stay 0 when the code
 * differs or data is absent.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;

import org.json.JSONObject;

public class StatusParser extends BaseParser {

    public StatusParser() {

    }

    private int status,num;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if(object!=null){
                // optInt gives 0 for a missing or non-numeric field, so a 0 here cannot be told
                // apart from no value.
                status=object.optInt("status");
                num=object.optInt("num");
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }
}
