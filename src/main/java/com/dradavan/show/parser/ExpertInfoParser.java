/*
 * Pulls the user object nested under data out of a "200" response and maps it to an ExpertBean.
 * getExpertBean returns null if the code differs or either object is absent.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.ExpertBean;

import org.json.JSONObject;

public class ExpertInfoParser extends BaseParser {

    public ExpertInfoParser() {

    }

    private ExpertBean bean;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if (object != null) {
                // optJSONObject gives null for a missing or non-object field, hence the two null
                // checks before Gson is called.
                JSONObject jsonObject = object.optJSONObject("user");
                if (jsonObject != null) {
                    bean = getGson().fromJson(jsonObject.toString(), new TypeToken<ExpertBean>() {
                    }.getType());
                }
            }
        }
    }

    public ExpertBean getExpertBean() {
        return bean;
    }

}
