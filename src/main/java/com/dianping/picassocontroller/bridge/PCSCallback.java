/*
 * Holds a host id and a callback id so Java code can later report success, failure or an
 * intermediate action back to JavaScript. Each send wraps the status in an options object and
 * delivers it through the host's callback on the JS engine thread. When the send is called from
 * another thread, the delivery is posted to that thread's handler.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.jse.SingletonJSEngine;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PCSHostManager;

import org.json.JSONObject;

public class PCSCallback {

    private final String hostId;

    private final String callbackId;

    public PCSCallback(String hostId, String callbackId) {
        this.hostId = hostId;
        this.callbackId = callbackId;
    }

    public void sendSuccess(final JSONObject data) {
        bridgeCallback(data, "success");
    }

    public void sendFail(final JSONObject data) {
        bridgeCallback(data, "fail");
    }

    public void sendNext(final JSONObject data) {
        bridgeCallback(data, "action");
    }

    private void bridgeCallback(JSONObject data, final String status) {
        // A null payload becomes an empty object, so the host always receives a data object.
        final JSONObject finalData = data == null ? new JSONObject() : data;
        PCSHost host = PCSHostManager.getHost(hostId);
        if (host == null) {
            return;
        }
        // When already on the JS thread, the callback is delivered at once; otherwise it is posted
        // so that host.callback still runs on the engine's thread.
        if (SingletonJSEngine.instance(host.getContext()).isInJSThread()) {
            callback(new JSONBuilder().put("status", status).toJSONObject(), finalData);
        } else {
            SingletonJSEngine.instance(host.getContext()).getJsHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback(new JSONBuilder().put("status", status).toJSONObject(), finalData);
                }
            });
        }
    }

    private void callback(JSONObject options, JSONObject data) {
        // The host is looked up again because a posted task may run after the host is gone, in
        // which case nothing is sent.
        PCSHost host = PCSHostManager.getHost(hostId);
        if (host == null) {
            return;
        }
        host.callback(callbackId, options, data);
    }

    public String getCallbackId() {
        return callbackId;
    }
}
