// Stand-in for the in-house API's short error message (no served package): title, content, code, flag, data.
package com.dianping.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleMsg {
    private final String title;
    private final String content;
    private final int statusCode;
    private final int flag;
    private final String data;

    public SimpleMsg(String title, String content, int statusCode, int flag, String data) {
        this.title = title;
        this.content = content;
        this.statusCode = statusCode;
        this.flag = flag;
        this.data = data;
    }

    public String title() {
        return title;
    }

    public String content() {
        return content;
    }

    public int statusCode() {
        return statusCode;
    }

    public int flag() {
        return flag;
    }

    public String data() {
        return data;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", title).put("content", content).put("statusCode", statusCode).put("flag", flag).put("data", data);
        } catch (JSONException e) {
            // the values are plain strings and numbers
        }
        return o.toString();
    }
}
