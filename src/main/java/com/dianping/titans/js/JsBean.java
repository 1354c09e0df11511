/*
 * Stand-in for the Titans JS bridge's call record: the method a page called, its arguments and the id its
 * answer goes back under.
 */
package com.dianping.titans.js;

import org.json.JSONObject;

public class JsBean {
    public String method;
    public JSONObject argsJson;
    public String callbackId;
}
