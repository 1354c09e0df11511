// Stand-in for React Native's ReactContext: holds the current activity, the catalyst instance and the listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance == null ? null : mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return mCatalystInstance.getJSModule(jsInterface);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /** Starts the activity from the current activity, whose result reaches the activity event listeners; false without one. */
    public boolean startActivityForResult(Intent intent, int code, android.os.Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void destroy() {
        if (mCatalystInstance != null) {
            mCatalystInstance.destroy();
        }
    }

    public void runOnUiQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    /** The host has no separate native-modules thread: the work runs on the main looper. */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    public void handleException(Exception e) {
        throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }
}
