package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.ReactCIPStorageCenter;
import com.facebook.react.log.ReactPageManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNDelegateBundleProvider;
import com.meituan.android.mrn.engine.MRNDelegateInstanceProvider;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MTReactLauncher;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.update.MRNBundleDownloadCallback;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.update.MRNUrlModel;

import java.io.File;
import java.util.Locale;

/**
 * Runs an MRN page for its container: reads the page address from the intent, gets the bundle
 * (installed, or from the update server, or from the development server for mrn_debug=true), gets
 * an instance for it, runs the bundle and starts the component in the scene's root view, and
 * passes the container's lifecycle on to the instance.
 */
public class MRNSceneCompatDelegate extends MRNBaseDelegate {
    private static final String TAG = "MRNSceneCompatDelegate";

    private final IMRNScene mScene;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MRNURL mMRNURL;
    private MRNInstance mMRNInstance;
    private boolean mResumed;
    private boolean mDestroyed;

    public MRNSceneCompatDelegate(Activity activity, IMRNScene scene) {
        mActivity = activity;
        mScene = scene;
    }

    public void onCreate() {
        Intent intent = mActivity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        mMRNURL = uri == null ? null : new MRNURL(uri);
        ReactPageManager.sharedInstance().pageEnter(mScene);
        mScene.showLoadingView();
        final String bundleName = getBundleName();
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(getComponentName())) {
            mScene.showErrorView();
            return;
        }
        MTReactLauncher.initMRNLauncher(mActivity.getApplicationContext());
        if (mMRNURL.isDebug()) {
            loadFromServer(bundleName);
            return;
        }
        MRNBundleManager.sharedInstance().executeWhenBaseInitialized(new Runnable() {
            @Override
            public void run() {
                new MRNDelegateBundleProvider(bundleName, new MRNDelegateBundleProvider.OnBundleLoadFinishListener() {
                    @Override
                    public void onFetchBundleFail(String message) {
                        MRNLogan.i(TAG, "fetch bundle failed: " + message);
                        showErrorOnMain();
                    }

                    @Override
                    public void onFetchBundleSuc(final MRNBundle bundle, boolean isFirstLoad) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchInstance(bundle, null, null);
                            }
                        });
                    }
                }).fetchBundle(false);
            }
        });
    }

    /** The bundle of the development server whose host was saved as debug_http_host. */
    private void loadFromServer(final String bundleName) {
        String host = ReactCIPStorageCenter.getString(mActivity, ReactCIPStorageCenter.KEY_SERVER_HOST, null);
        if (TextUtils.isEmpty(host)) {
            mScene.showErrorView();
            return;
        }
        final String url = String.format(Locale.US, "http://%s/index.bundle?platform=android&dev=true&minify=false", host);
        final File bundleFile = new File(mActivity.getCacheDir(), bundleName + ".dev.js");
        MRNUpdater.downloadServerBundle(url, bundleFile, new MRNBundleDownloadCallback() {
            @Override
            public void onSuccess(MRNUrlModel urlModel) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchInstance(null, url, bundleFile.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onProgress(String status, Integer done, Integer total) {
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode) {
                MRNLogan.i(TAG, "server bundle failed: " + errorCode);
                showErrorOnMain();
            }
        });
    }

    private void showErrorOnMain() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mScene.showErrorView();
                }
            }
        });
    }

    private void fetchInstance(final MRNBundle bundle, final String serverURL, final String serverFile) {
        if (mDestroyed) {
            return;
        }
        new MRNDelegateInstanceProvider(mActivity, getBundleName(), mScene.getRegistPackages(),
                new MRNDelegateInstanceProvider.OnBridgeFinishListener() {
                    @Override
                    public void onFetchInstanceFail() {
                        showErrorOnMain();
                    }

                    @Override
                    public void onFetchInstanceReady(MRNInstance instance) {
                        mMRNInstance = instance;
                        instance.retain();
                    }

                    @Override
                    public void onFetchContextFail(MRNInstance instance, Throwable reason) {
                        showErrorOnMain();
                    }

                    @Override
                    public void onFetchContextReady(final MRNInstance instance) {
                        // Posted, so the page's additional packages are registered first.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startApplication(instance, bundle, serverURL, serverFile);
                            }
                        });
                    }
                }).fetchMRNInstance();
    }

    private void startApplication(MRNInstance instance, MRNBundle bundle, String serverURL, String serverFile) {
        if (mDestroyed) {
            return;
        }
        boolean loaded;
        if (bundle == null) {
            loaded = instance.runJsBundleFromServer(getBundleName(), serverURL, serverFile);
        } else {
            loaded = bundle.name.equals(instance.currentBundleName) || instance.runJsBundle(bundle);
        }
        if (!loaded) {
            mScene.showErrorView();
            return;
        }
        ReactInstanceManager manager = instance.getReactInstanceManager();
        instance.currentModuleName = getComponentName();
        mScene.getReactRootView().startReactApplication(manager, getComponentName(), mScene.getLaunchOptions());
        if (mResumed) {
            manager.onHostResume(mActivity, mScene.getDefaultHardwareBackBtnHandler());
        }
        mScene.showRootView();
    }

    private ReactInstanceManager getReactInstanceManager() {
        return mMRNInstance == null ? null : mMRNInstance.getReactInstanceManager();
    }

    public void onResume() {
        mResumed = true;
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onHostResume(mActivity, mScene.getDefaultHardwareBackBtnHandler());
        }
    }

    public void onPause() {
        mResumed = false;
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onDestroy() {
        mDestroyed = true;
        ReactPageManager.sharedInstance().pageExit(mScene);
        ReactRootView rootView = mScene.getReactRootView();
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        if (mMRNInstance != null) {
            if (getReactInstanceManager() != null) {
                getReactInstanceManager().onHostDestroy(mActivity);
            }
            mMRNInstance.release();
        }
    }

    /** True when the instance took the back press; its default handler then finishes the page. */
    public boolean onBackPressed() {
        if (getReactInstanceManager() == null || getReactInstanceManager().getCurrentReactContext() == null) {
            return false;
        }
        getReactInstanceManager().onBackPressed();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onPageRouterActivityResult(requestCode, resultCode, data);
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onNewIntent(intent);
        }
    }

    public MRNURL getMRNURL() {
        return mMRNURL;
    }

    public String getBundleName() {
        return mMRNURL == null ? null : mMRNURL.getBundleName();
    }

    /** The component of the address; for a server page without one, the one the server named. */
    public String getComponentName() {
        if (mMRNURL == null) {
            return null;
        }
        String component = mMRNURL.getComponentName();
        if (TextUtils.isEmpty(component) && mMRNURL.isDebug()) {
            component = ReactCIPStorageCenter.getString(mActivity, ReactCIPStorageCenter.KEY_SERVER_COMPONENT, null);
        }
        return component;
    }

    public MRNInstance getMRNInstance() {
        return mMRNInstance;
    }

    public IMRNScene getMRNScene() {
        return mScene;
    }

    public Activity getPlainActivity() {
        return mActivity;
    }

    public int getRootTag() {
        ReactRootView rootView = mScene.getReactRootView();
        return rootView == null ? 0 : rootView.getRootViewTag();
    }
}
