package com.meituan.metrics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One metric event, stamped with the time it was made; the subclass writes its fields into the
 * JSON that is cached for the report.
 */
public abstract class AbstractEvent {
    protected long ts = System.currentTimeMillis();

    public abstract String getEventType();

    public abstract String getLocalEventType();

    public abstract String getPageName();

    public abstract double getMetricValue();

    protected abstract void convertToJson(JSONObject jsonObject) throws JSONException;

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        convertToJson(jsonObject);
        return jsonObject;
    }
}
