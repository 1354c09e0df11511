// Stand-in for the BindingX library's core (outside code, no served package). doBind reads a
// binding ({eventType, anchor, props:[{element, property, expression}], exitExpression}), creates
// the handler registered for its event type and starts it; the handler then evaluates the
// expressions against each event and updates the target views. doUnbind and doRelease stop them.
package com.alibaba.android.bindingx.core;

import android.content.Context;
import android.view.View;

import com.alibaba.android.bindingx.core.internal.ExpressionPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BindingXCore {
    private final PlatformManager platformManager;
    private final Map<String, ObjectCreator<IEventHandler, Context, PlatformManager>> creators = new HashMap<>();
    private final Map<String, IEventHandler> handlers = new HashMap<>();
    private final Map<String, String> anchors = new HashMap<>();
    /** Views found by reference, per host, so repeated lookups skip the search. */
    private final Map<String, java.lang.ref.WeakReference<View>> viewCache = new HashMap<>();

    public BindingXCore(PlatformManager platformManager) {
        this.platformManager = platformManager;
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    public synchronized View getViewByCache(String hostId, String ref) {
        java.lang.ref.WeakReference<View> view = viewCache.get(hostId + "/" + ref);
        return view == null ? null : view.get();
    }

    public synchronized void saveViewToCache(String hostId, String ref, View view) {
        viewCache.put(hostId + "/" + ref, new java.lang.ref.WeakReference<>(view));
    }

    public void registerEventHandler(String eventType, ObjectCreator<IEventHandler, Context, PlatformManager> creator) {
        creators.put(eventType, creator);
    }

    /** Returns the binding's token, or null when the event type is unknown or the anchor can't be used. */
    public String doBind(Context context, String instanceId, Map<String, Object> params, JavaScriptCallback callback,
                         Object... extension) {
        String eventType = string(params.get("eventType"));
        ObjectCreator<IEventHandler, Context, PlatformManager> creator = creators.get(eventType);
        if (creator == null) {
            LogProxy.e("unknown eventType: " + eventType);
            return null;
        }
        String anchor = string(params.get("anchor"));
        String token = UUID.randomUUID().toString();
        IEventHandler handler = creator.createWith(context, platformManager, extension);
        handler.setToken(token);
        handler.setHostId(instanceId);
        List<Map<String, Object>> props = new ArrayList<>();
        if (params.get("props") instanceof List) {
            for (Object prop : (List<?>) params.get("props")) {
                if (prop instanceof Map) {
                    props.add((Map<String, Object>) prop);
                }
            }
        }
        handler.onBindExpression(eventType, params, ExpressionPair.from(params.get("exitExpression")), props, callback);
        if (!handler.onCreate(anchor, eventType)) {
            LogProxy.e("binding failed for anchor " + anchor);
        }
        handler.onStart(anchor, eventType);
        synchronized (handlers) {
            handlers.put(token, handler);
            anchors.put(token, anchor);
        }
        return token;
    }

    public void doUnbind(Map<String, Object> params) {
        IEventHandler handler;
        String anchor;
        synchronized (handlers) {
            handler = handlers.remove(string(params.get("token")));
            anchor = anchors.remove(string(params.get("token")));
        }
        if (handler != null) {
            handler.onDisable(anchor, string(params.get("eventType")));
            handler.onDestroy();
        }
    }

    public void doRelease() {
        Map<String, IEventHandler> all;
        synchronized (handlers) {
            all = new HashMap<>(handlers);
            handlers.clear();
        }
        for (Map.Entry<String, IEventHandler> entry : all.entrySet()) {
            entry.getValue().onDisable(anchors.remove(entry.getKey()), null);
            entry.getValue().onDestroy();
        }
        synchronized (this) {
            viewCache.clear();
        }
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }

    public interface ObjectCreator<Type, C, M> {
        Type createWith(C context, M manager, Object... params);
    }

    public interface JavaScriptCallback {
        void callback(Object params);
    }
}
