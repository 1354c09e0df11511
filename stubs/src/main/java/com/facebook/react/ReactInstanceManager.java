// Stand-in for React Native's instance manager (with the additional-packages call of the fork the
// code uses). It builds the ReactApplicationContext from the packages' native modules and view
// managers, has the catalyst instance load the bundle, and keeps the root views and host lifecycle.
// The host runs no JavaScript, so the context is created at once on the calling thread.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManagerImpl;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final JSBundleLoader mBundleLoader;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private LifecycleState mLifecycleState;
    private volatile ReactContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private int mNextRootViewTag = 1;
    private final DevSupportManager mDevSupportManager = new DevSupportManagerImpl(new Runnable() {
        @Override
        public void run() {
            recreateReactContext();
        }
    });

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, JSBundleLoader bundleLoader,
                         LifecycleState initialLifecycleState, NativeModuleCallExceptionHandler exceptionHandler) {
        mApplicationContext = applicationContext;
        mPackages = new ArrayList<>(packages);
        mBundleLoader = bundleLoader;
        mLifecycleState = initialLifecycleState;
        mExceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public boolean hasInitializeReactContext() {
        return mCurrentReactContext != null;
    }

    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        modules.add(new UIManagerModule(reactContext, viewManagers));
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(modules);
        reactContext.initializeWithInstance(catalystInstance);
        if (mBundleLoader != null) {
            try {
                catalystInstance.runJSBundle(mBundleLoader);
            } catch (RuntimeException e) {
                if (mExceptionHandler == null) {
                    throw e;
                }
                mExceptionHandler.handleException(e);
                return;
            }
        }
        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            rootView.onAttachedToReactInstance(mNextRootViewTag++);
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    /** Drops the current context and builds a new one, loading the bundle again. */
    private void recreateReactContext() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        createReactContextInBackground();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Adds the packages' native modules to a running instance. */
    public void registerAdditionalPackages(List<ReactPackage> packages) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext == null) {
            return;
        }
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            mPackages.add(reactPackage);
            modules.addAll(reactPackage.createNativeModules((ReactApplicationContext) reactContext));
        }
        ((CatalystInstanceImpl) reactContext.getCatalystInstance()).registerAdditionalModules(modules);
    }

    public void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext != null) {
            rootView.onAttachedToReactInstance(mNextRootViewTag++);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    /** No JS handles the back press on the host, so it goes straight to the default handler. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null && mCurrentActivity != null) {
            mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    public void destroy() {
        mAttachedRootViews.clear();
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
    }
}
