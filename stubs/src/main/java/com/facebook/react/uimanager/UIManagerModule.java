// Stand-in for React Native's UI manager module: keeps the view managers by name and the event dispatcher.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final EventDispatcher mEventDispatcher;
    private NotThreadSafeViewHierarchyUpdateDebugListener mViewHierarchyUpdateDebugListener;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
        addViewManagers(viewManagers);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addViewManagers(List<ViewManager> viewManagers) {
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    /** Told when JS's view-hierarchy changes are applied; the host builds no views from JS, so never. */
    public void setViewHierarchyUpdateDebugListener(NotThreadSafeViewHierarchyUpdateDebugListener listener) {
        mViewHierarchyUpdateDebugListener = listener;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }
}
