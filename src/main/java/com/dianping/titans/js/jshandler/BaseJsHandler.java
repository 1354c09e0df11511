package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one JS bridge call: exec() does the work and answers through the jsCallback methods.
 */
public abstract class BaseJsHandler {

    private JsBean jsBean;
    private JsHost jsHost;

    public void init(JsHost host, JsBean bean) {
        jsHost = host;
        jsBean = bean;
    }

    public JsBean jsBean() {
        return jsBean;
    }

    public JsHost jsHost() {
        return jsHost;
    }

    public abstract void exec();

    public boolean isApiSupported() {
        return true;
    }

    /** How the bridge treats the handler; 0 is a plain handler. */
    public int jsHandlerType() {
        return 0;
    }

    public void jsCallback() {
        jsCallback(status("success"));
    }

    public void jsCallback(JSONObject result) {
        jsCallback(result == null ? "{}" : result.toString());
    }

    public void jsCallback(String result) {
        if (jsHost != null && jsBean != null) {
            jsHost.sendCallback(jsBean.callbackId, result);
        }
    }

    public void jsCallbackError(int errorCode, String errorMsg) {
        JSONObject result = status("fail");
        try {
            result.put("errorCode", errorCode);
            result.put("errMsg", errorMsg);
        } catch (JSONException ignore) {
        }
        jsCallback(result);
    }

    public void jsCallbackErrorMsg(String errorMsg) {
        JSONObject result = status("fail");
        try {
            result.put("errMsg", errorMsg);
        } catch (JSONException ignore) {
        }
        jsCallback(result);
    }

    private static JSONObject status(String status) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
        } catch (JSONException ignore) {
        }
        return result;
    }
}
