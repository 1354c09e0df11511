/*
 * Handles a JS call to unregister the service worker bound to the calling WebView for the given
 * scope, and replies fail with "no worker" when that WebView has none.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.service.ServiceWorker;
import com.dianping.titans.service.ServiceWorkerManager;
import com.sankuai.meituan.android.knb.KNBRuntime;

/**
 * 取消注册 Service Worker
 */
public class UnregisterServiceWorkerJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        final String scope = jsBean().argsJson.optString("scope");
        final ServiceWorker worker = ServiceWorkerManager.getServiceWorker(jsHost().getWebView());
        if (worker == null) {
            jsCallback("{\"status\":\"fail\",\"errorMsg\":\"no worker\"}");
            return;
        }

        // Unregistering runs on the runtime thread pool, so the plain success callback below is
        // sent at once and never waits for or reflects the unregister result.
        KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                worker.unregister(scope);
            }
        });
        jsCallback();
    }
}
