/*
 * Share result serialised for the JS side as the common result fields plus both channel numbers;
 * the no-arg writeToJSON fills a new object via the one-arg form.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * titans 可以识别的分享类
 *
 */
public class TTShare extends TTResult {

    public int channel, channelV2;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("channel", channel);
            json.put("channelV2", channelV2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

   @Override
    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }
}
