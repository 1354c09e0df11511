// Stand-in for React Native's developer support: keeps the settings and reloads the instance's
// bundle on request. The host runs no JS debugger, inspector or performance monitor, so their
// switches are only kept.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

public class DevSupportManagerImpl implements DevSupportManager, DeveloperSettings {
    private final Runnable mReloadAction;
    private WebsocketJavaScriptExecutor executor;
    private boolean mDevSupportEnabled;
    private boolean mRemoteJSDebugEnabled;
    private boolean mFpsDebugEnabled;
    private boolean mElementInspectorEnabled;

    public DevSupportManagerImpl(Runnable reloadAction) {
        mReloadAction = reloadAction;
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        mDevSupportEnabled = isDevSupportEnabled;
    }

    @Override
    public boolean getDevSupportEnabled() {
        return mDevSupportEnabled;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return this;
    }

    @Override
    public void handleReloadJS() {
        if (mDevSupportEnabled) {
            mReloadAction.run();
        }
    }

    @Override
    public void toggleRemoteJSDebug(boolean enable) {
        mRemoteJSDebugEnabled = enable;
    }

    @Override
    public void togglePerfMonitor(boolean enable) {
        mFpsDebugEnabled = enable;
    }

    @Override
    public void toggleElementInspector(boolean enable) {
        mElementInspectorEnabled = enable;
    }

    @Override
    public boolean isFpsDebugEnabled() {
        return mFpsDebugEnabled;
    }

    @Override
    public boolean isElementInspectorEnabled() {
        return mElementInspectorEnabled;
    }

    @Override
    public boolean isRemoteJSDebugEnabled() {
        return mRemoteJSDebugEnabled;
    }
}
