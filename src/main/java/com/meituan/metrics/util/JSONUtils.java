package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * One unit of a metrics log: its type, value, details and time.
     */
    public static JSONObject buildLogUnit(String type, double value, JSONObject details, long ts) throws JSONException {
        JSONObject unit = new JSONObject();
        unit.put("type", type);
        unit.put("value", value);
        unit.put("details", details);
        unit.put("ts", ts);
        return unit;
    }
}
