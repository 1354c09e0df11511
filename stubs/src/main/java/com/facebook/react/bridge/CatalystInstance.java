// Stand-in for React Native's catalyst instance contract.
package com.facebook.react.bridge;

import java.util.Collection;

public interface CatalystInstance {
    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    boolean isDestroyed();

    void destroy();

    void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener);

    void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener);
}
