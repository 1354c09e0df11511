// Stand-in for React Native's developer settings.
package com.facebook.react.modules.debug.interfaces;

public interface DeveloperSettings {
    boolean isFpsDebugEnabled();

    boolean isElementInspectorEnabled();

    boolean isRemoteJSDebugEnabled();
}
