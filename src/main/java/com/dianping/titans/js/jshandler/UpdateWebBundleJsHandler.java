/*
 * Handles a JS call to update a single web bundle: it checks the scope and host, then builds one
 * request with the parent's listener and passes it to the parent's shared trigger path.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.service.OfflineBundleRequest;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 触发 web bundle 更新
 */
public class UpdateWebBundleJsHandler extends UpdateWebBundlesJsHandler {
    @Override
    public void exec () {
        JSONObject argsJson = jsBean().argsJson;
        String scope = argsJson.optString("scope");
        // optString yields an empty string for a missing key, so both absent and empty scopes end
        // here before any request is built.
        if(TextUtils.isEmpty(scope)) {
            jsCallbackErrorMsg("ill scope");
            return;
        }
        String group = argsJson.optString("group");
        // autoRegister falls back to false when the key is absent.
        boolean autoRegister = argsJson.optBoolean("autoRegister", false);
        JsHost jsHost = jsHost();
        if(jsHost == null) {
            jsCallbackErrorMsg("no host");
            return;
        }
        OfflineBundleRequest request = new OfflineBundleRequest.Builder()
                .scope(scope)
                .group(group)
                .autoRegister(autoRegister)
                .listener(genRequestListener())
                .build();
        // The parent trigger sends the immediate started-or-not reply; the listener replies again
        // when the request finishes.
        triggerBundlesUpdate(jsHost.getContext(), Collections.singletonList(request));
    }
}
