/*
 * Stand-in for the Titans JS bridge's registry: the handler class for each bridge method, and the app's
 * performer for delegated calls.
 */
package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeManager {

    private static final Map<String, Class<? extends BaseJsHandler>> HANDLERS = new ConcurrentHashMap<>();

    private static JSBPerformer performer;

    public static void registerJsHandler(String method, Class<? extends BaseJsHandler> handler) {
        HANDLERS.put(method, handler);
    }

    /** A new handler for the method, or null when none is registered. */
    public static BaseJsHandler createJsHandler(String method) {
        Class<? extends BaseJsHandler> handler = method == null ? null : HANDLERS.get(method);
        if (handler == null) {
            return null;
        }
        try {
            return handler.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static void setJSBPerformer(JSBPerformer jsbPerformer) {
        performer = jsbPerformer;
    }

    public static JSBPerformer getJSBPerformer() {
        return performer;
    }
}
