/*
 * Handles a JS call to update several web bundles in one batch. exec checks the host and the data
 * array, and turns each entry into a request that shares one listener and the same autoRegister
 * flag. It then passes the list to triggerBundlesUpdate, which replies at once with whether the
 * update started. The listener's onFinished later replies with the result, scope and group of the
 * request it is given.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.service.OfflineBundleRequest;
import com.dianping.titans.service.OfflineResponseManager;
import com.dianping.titans.service.SWException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateWebBundlesJsHandler extends BaseJsHandler {
    /**
     * A fresh listener is made per JS call and may be shared by every request in the batch; each
     * outcome becomes one JSON reply.
     */
    protected  OfflineBundleRequest.IRequestListener genRequestListener () {
        return new OfflineBundleRequest.IRequestListener() {
            @Override
            public void onFinished(OfflineBundleRequest request, Throwable error) {
                // Any exception while building or sending the reply is swallowed, so that request
                // then produces no callback.
                try {
                    JSONObject object = new JSONObject();
                    String errMsg;
                    int errCode;
                    // An SWException supplies its own code, any other error uses 2019, and a null
                    // error counts as success with code 0.
                    if(error instanceof SWException) {
                        errMsg = error.getMessage();
                        errCode = ((SWException) error).getCode();
                        object.put("status", "failed");
                    }else if(error != null) {
                        errMsg = error.getMessage();
                        errCode = 2019;
                        object.put("status", "failed");
                    }else {
                        errMsg = "succeed";
                        errCode = 0;
                        object.put("status", "success");
                    }
                    object.put("errMsg", errMsg);
                    object.put("errorCode", errCode);
                    object.put("scope", request.getScope());
                    object.put("group", request.getGroup());
                    jsCallback(object);
                }catch (Throwable ignore) {}
            }
        };
    }

    protected void triggerBundlesUpdate(Context context, List<OfflineBundleRequest> requests) {
        // When the manager reports the update did not start, the caller gets status fail with code
        // 2003 instead of the plain callback.
        if(OfflineResponseManager.triggerOfflineBundleUpdate(context, requests)) {
            jsCallback();
        }else {
            try{
                JSONObject object = new JSONObject();
                object.put("status", "fail");
                object.put("errMsg", "not start update");
                object.put("errorCode", 2003);
                jsCallback(object);
            }catch (Exception ignore) {}
        }
    }

    @Override
    public void exec() {
        JsHost jsHost = jsHost();
        if(jsHost == null) {
            jsCallbackErrorMsg("no host");
            return;
        }

        JSONObject argsJson = jsBean().argsJson;
        boolean autoRegister = argsJson.optBoolean("autoRegister", false);
        JSONArray data = argsJson.optJSONArray("data");
        // A missing data array counts as zero entries, so null and empty arrays both end with "no
        // data".
        int dataLength = data == null ? 0 : data.length();
        if(dataLength == 0) {
            jsCallbackErrorMsg("no data");
            return;
        }
        OfflineBundleRequest.IRequestListener listener = genRequestListener();
        List<OfflineBundleRequest> requests = new ArrayList<>(dataLength);
        for(int i = 0; i < dataLength; i++) {
            JSONObject jo = data.optJSONObject(i);
            OfflineBundleRequest request= new OfflineBundleRequest.Builder()
                    .scope(jo.optString("scope"))
                    .group(jo.optString("group"))
                    .autoRegister(autoRegister)
                    .listener(listener)
                    .build();
            requests.add(request);
        }
        triggerBundlesUpdate(jsHost.getContext(), requests);
    }
}
