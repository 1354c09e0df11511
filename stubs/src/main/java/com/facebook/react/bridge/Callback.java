// Stand-in for React Native's JS callback handle.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
