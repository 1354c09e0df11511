/*
 * Builds the JSON envelopes returned to JS callers: each carries status "success" or "fail",
 * success results hold the payload under data, and failures hold errMsg plus, in the two-argument
 * form, errorCode. JSONExceptions are caught inside each builder, so callers get the envelope
 * rather than an exception.
 */
package com.meituan.android.mrn.module.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsCallBackResUtil {

    private JsCallBackResUtil() {

    }

    public static JSONObject getErrorResult(String errMsg) {
        JSONObject response = new JSONObject();
        try {
            // With Android's JSONObject, putting a null errMsg removes the key, so a null message
            // leaves only status in the envelope.
            response.put("status", "fail");
            response.put("errMsg", errMsg);
        } catch (JSONException e) {

        }
        return response;
    }

    public static JSONObject getErrorResult(String errorCode, String errMsg) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "fail");
            // Null or empty codes become an empty string, so the errorCode key is always present.
            response.put("errorCode", TextUtils.isEmpty(errorCode) ? "" : errorCode);
            response.put("errMsg", errMsg);
        } catch (JSONException e) {

        }
        return response;
    }

    public static JSONObject getSuccessResult(JSONObject data) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "success");
            response.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject getSuccessResult(JSONArray data) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "success");
            response.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject getSuccessResult(String data) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "success");
            // The string is parsed into a JSON object; if parsing throws a JSONException, status
            // is already set and the envelope is returned without a data key.
            response.put("data", new JSONObject(data));
        } catch (JSONException e) {

        }
        return response;
    }

    /**
     * Overload resolution picks this for any argument whose static type matches none of the
     * JSONObject, JSONArray or String overloads.
     */
    public static JSONObject getSuccessResult(Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "success");
            response.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

}
