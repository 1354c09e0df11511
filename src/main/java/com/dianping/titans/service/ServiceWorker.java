package com.dianping.titans.service;

/**
 * A web view's service worker: unregisters the offline scopes its page gives up.
 */
public class ServiceWorker {

    public interface IRegisterListener {
        void onResult(String scope, int code, String msg);
    }

    public boolean unregister(String scope) {
        ServiceWorkerManager manager = ServiceWorkerManager.getInstance();
        return manager != null && manager.unregister(scope);
    }
}
