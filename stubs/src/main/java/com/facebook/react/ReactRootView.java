// Stand-in for React Native's root view: hosts one JS application (module name and launch options)
// of a ReactInstanceManager. With no JS engine on the host, nothing is drawn into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.react.log.IReactFsTimeLogger;
import com.facebook.react.uimanager.RootView;

public class ReactRootView extends FrameLayout implements RootView {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private boolean mIsAttachedToInstance;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null && mIsAttachedToInstance) {
            mReactInstanceManager.detachRootView(this);
            mIsAttachedToInstance = false;
        }
    }

    void onAttachedToReactInstance(int rootViewTag) {
        mRootViewTag = rootViewTag;
        mIsAttachedToInstance = true;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public boolean isAttachedToInstance() {
        return mIsAttachedToInstance;
    }

    /** No first-screen timing is kept on the host. */
    public IReactFsTimeLogger getFsTimeLogger() {
        return null;
    }

    @Override
    public void onChildStartedNativeGesture(MotionEvent androidEvent) {
    }

    @Override
    public void handleException(Throwable t) {
        throw new RuntimeException(t);
    }
}
