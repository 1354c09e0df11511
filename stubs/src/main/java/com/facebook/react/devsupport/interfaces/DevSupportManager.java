// Stand-in for React Native's developer support (with the toggles of the fork the code uses).
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

public interface DevSupportManager {
    void setDevSupportEnabled(boolean isDevSupportEnabled);

    boolean getDevSupportEnabled();

    DeveloperSettings getDevSettings();

    void handleReloadJS();

    void toggleRemoteJSDebug(boolean enable);

    void togglePerfMonitor(boolean enable);

    void toggleElementInspector(boolean enable);
}
