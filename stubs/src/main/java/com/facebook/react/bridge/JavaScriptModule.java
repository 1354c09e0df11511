// Stand-in for React Native's marker of JS modules callable from Java.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
