/*
 * Maps the data object of a "200" response to a SalonDetailBean; getSalonDetailBean returns null
 * until such a response is parsed.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.SalonDetailBean;

import org.json.JSONObject;

public class SalonDetailParser extends BaseParser {

    public SalonDetailParser() {
    }

    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * getter.
     */
    SalonDetailBean mSalonDetailBean;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            mSalonDetailBean = getGson().fromJson(object.toString(), new TypeToken<SalonDetailBean>() {
                    }.getType());
        }
    }


    public SalonDetailBean getSalonDetailBean() {
        return mSalonDetailBean;
    }
}
