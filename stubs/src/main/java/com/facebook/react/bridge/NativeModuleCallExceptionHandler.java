// Stand-in for React Native's handler of errors raised while the bridge runs a bundle or a module.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
