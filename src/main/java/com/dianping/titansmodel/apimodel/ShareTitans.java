package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

/**
 * The arguments of a page's share call: what to share and on which channel.
 */
public final class ShareTitans implements InitAPIModel {

    public String title;
    public String desc;
    public String image;
    public String url;
    public int channel;
    public TTShare apiReturn;

    @Override
    public void initParamWithJSON(JSONObject reqParam) {
        if (reqParam == null) {
            return;
        }
        title = reqParam.optString("title");
        desc = reqParam.optString("desc");
        image = reqParam.optString("image");
        url = reqParam.optString("url");
        channel = reqParam.optInt("channel");
    }
}
