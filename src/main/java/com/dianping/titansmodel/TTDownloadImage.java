/*
 * Image download result serialised for the JS side as the common result fields plus imageData; the
 * no-arg writeToJSON fills a new object via the one-arg form.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * titans可以识别的图片下载结果实体类
 *
 */
public class TTDownloadImage extends TTResult {

    public String imageData;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("imageData", imageData);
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
