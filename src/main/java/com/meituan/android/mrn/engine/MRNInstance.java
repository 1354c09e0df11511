package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One React instance with the bundles loaded into it: the base bundle first, then a business bundle
 * and its dependencies. Pages hold it through retain/release.
 */
public class MRNInstance {
    private static final String TAG = "MRNInstance";
    private static final String BASE_BUNDLE_NAME = "rn_mrn_base";
    private static final AtomicInteger sNextId = new AtomicInteger();
    /** Minutes an unused (DIRTY) instance is kept before it is destroyed; below 0 it is kept. */
    private static volatile int sRecycleTimeOut = -1;

    public interface OnSuccessStateChangeListener {
        void onSuccessStateChange();
    }

    private final String mId = String.valueOf(sNextId.incrementAndGet());
    private final List<MRNInstanceEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final Set<String> mViewManagerPackages = new HashSet<>();
    private ReactInstanceManager mReactInstanceManager;
    private OnSuccessStateChangeListener mOnSuccessStateChangeListener;
    private int mReferenceCount;

    public MRNBundle bundle;
    public String currentBundleName;
    public String currentModuleName;
    public volatile MRNInstanceState instanceState = MRNInstanceState.PENDING;
    public long lastestUsedTime;
    public List<MRNBundle> commonBundleList = new ArrayList<>();
    public boolean useFakeApp;
    public int isRemote;
    public int fetch_bridge_type;
    public long startInitTime;
    public int retryCount;

    public String getId() {
        return mId;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * Builds the React instance with the given packages; the base bundle, when installed, is the
     * first script it runs.
     */
    void init(Context context, List<ReactPackage> packages) {
        startInitTime = System.currentTimeMillis();
        useFakeApp = MRNHornConfig.useFakeApp();
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication((Application) context.getApplicationContext())
                .addPackages(packages)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        onError(new MRNException(e));
                    }
                });
        MRNBundle baseBundle = MRNBundleManager.sharedInstance().getBundle(BASE_BUNDLE_NAME);
        if (MRNBundleUtils.checkBundle(baseBundle)) {
            builder.setJSBundleLoader(JSBundleLoader.createFileLoader(baseBundle.location));
            commonBundleList.add(baseBundle);
        }
        mReactInstanceManager = builder.build();
        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                instanceState = MRNInstanceState.READY;
                for (MRNInstanceEventListener listener : mEventListeners) {
                    listener.onSuccess(MRNInstance.this);
                }
                mEventListeners.clear();
            }
        });
        mReactInstanceManager.createReactContextInBackground();
    }

    private void onError(MRNException e) {
        MRNLogan.e(TAG, e, "instance " + mId + " failed");
        instanceState = MRNInstanceState.ERROR;
        for (MRNInstanceEventListener listener : mEventListeners) {
            listener.onError(this, e);
        }
        mEventListeners.clear();
    }

    /**
     * Runs the bundle's dependencies that are not loaded yet, then the bundle itself. Returns false,
     * with the instance in ERROR, when a script cannot be loaded.
     */
    public boolean runJsBundle(MRNBundle mrnBundle) {
        try {
            CatalystInstanceImpl catalystInstance = getCatalystInstance();
            if (mrnBundle.dependencies != null) {
                for (MRNBundle.MRNBundleDependency dependency : mrnBundle.dependencies) {
                    MRNBundle dependencyBundle = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version);
                    if (!MRNBundleUtils.checkBundle(dependencyBundle)) {
                        dependencyBundle = MRNBundleManager.sharedInstance().getBundle(dependency.name);
                    }
                    if (dependencyBundle != null && !commonBundleList.contains(dependencyBundle)) {
                        catalystInstance.runJSBundle(JSBundleLoader.createFileLoader(dependencyBundle.location));
                        commonBundleList.add(dependencyBundle);
                    }
                }
            }
            catalystInstance.runJSBundle(JSBundleLoader.createFileLoader(mrnBundle.location));
            bundle = mrnBundle;
            currentBundleName = mrnBundle.name;
            return true;
        } catch (RuntimeException e) {
            onError(new MRNException(e));
            return false;
        }
    }

    /** Runs a bundle fetched from a development server and saved in a file. */
    public boolean runJsBundleFromServer(String bundleName, String sourceURL, String cachedFile) {
        try {
            getCatalystInstance().runJSBundle(JSBundleLoader.createCachedBundleFromNetworkLoader(sourceURL, cachedFile));
            isRemote = 1;
            currentBundleName = bundleName;
            return true;
        } catch (RuntimeException e) {
            onError(new MRNException(e));
            return false;
        }
    }

    private CatalystInstanceImpl getCatalystInstance() {
        return (CatalystInstanceImpl) mReactInstanceManager.getCurrentReactContext().getCatalystInstance();
    }

    /** A listener added after building failed hears the failure at once. */
    public void addInstanceEventListener(MRNInstanceEventListener listener) {
        if (listener == null) {
            return;
        }
        if (instanceState == MRNInstanceState.ERROR) {
            listener.onError(this, new MRNException("instance " + mId + " failed"));
        } else if (instanceState == MRNInstanceState.READY || instanceState == MRNInstanceState.USED) {
            listener.onSuccess(this);
        } else {
            mEventListeners.add(listener);
        }
    }

    public boolean packageRegistered(ReactPackage reactPackage) {
        return mViewManagerPackages.contains(reactPackage.getClass().getName());
    }

    public void addPackageForViewManager(ReactPackage reactPackage) {
        mViewManagerPackages.add(reactPackage.getClass().getName());
    }

    /** A page starts using this instance. */
    public synchronized void retain() {
        mReferenceCount++;
        lastestUsedTime = System.currentTimeMillis();
        instanceState = MRNInstanceState.USED;
    }

    public static void setRecycleTimeOut(int minute) {
        sRecycleTimeOut = minute;
    }

    public static int getRecycleTimeOut() {
        return sRecycleTimeOut;
    }

    /** A page stops using this instance; the last one leaves it DIRTY. */
    public void release() {
        OnSuccessStateChangeListener listener = null;
        synchronized (this) {
            if (mReferenceCount > 0) {
                mReferenceCount--;
            }
            if (mReferenceCount == 0 && instanceState == MRNInstanceState.USED) {
                instanceState = MRNInstanceState.DIRTY;
                scheduleRecycle();
                listener = mOnSuccessStateChangeListener;
                mOnSuccessStateChangeListener = null;
            }
        }
        if (listener != null) {
            listener.onSuccessStateChange();
        }
    }

    /** Destroys the instance after the recycle time-out unless a page has used it since. */
    private void scheduleRecycle() {
        final long usedTime = lastestUsedTime;
        if (sRecycleTimeOut < 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (MRNInstance.this) {
                    if (mReferenceCount > 0 || instanceState != MRNInstanceState.DIRTY || lastestUsedTime != usedTime) {
                        return;
                    }
                }
                destruct();
            }
        }, sRecycleTimeOut * 60000L);
    }

    public synchronized int getReferenceCount() {
        return mReferenceCount;
    }

    public void setOnSuccessStateChangeListener(OnSuccessStateChangeListener listener) {
        mOnSuccessStateChangeListener = listener;
    }

    public void destruct() {
        MRNInstancePool.getPool().removeInstance(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
        instanceState = MRNInstanceState.ERROR;
    }
}
