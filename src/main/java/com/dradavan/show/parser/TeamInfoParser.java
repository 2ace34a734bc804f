/*
 * Maps the data object of a "200" response to a TeamDetailBean. getTeamBean returns null for other
 * codes or a missing data object.
 */
package com.dradavan.show.parser;

import android.text.TextUtils;

import com.convenitent.framework.http.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.dradavan.show.bean.TeamDetailBean;

import org.json.JSONObject;

public class TeamInfoParser extends BaseParser {

    public TeamInfoParser() {

    }

    private TeamDetailBean bean;

    @Override
    public void parser(String response) {
        super.parser(response);
        if (TextUtils.equals(getCode(), "200")) {
            JSONObject object = getJson().optJSONObject("data");
            if(object!=null){
                // Gson reads the object's string form, and the TypeToken names the target class.
                bean=getGson().fromJson(object.toString(),new TypeToken<TeamDetailBean>(){}.getType());
            }
        }
    }

    public TeamDetailBean getTeamBean() {
        return bean;
    }
}
