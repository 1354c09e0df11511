/*
 * Routes every request through one delegate chosen at init: the Shark implementation when Shark is
 * enabled and NVGlobal is initialised, otherwise the Retrofit one. Each public request method
 * wraps its call in a Runnable and passes it to doNow, which hands it to the Farmer created during
 * init. Before init there is no Farmer, so the request is dropped. init and doNow lock the same
 * instance, so a request issued while init runs waits for it. Network environment changes are
 * forwarded to the delegate.
 */
package com.meituan.android.yoda.network;

import android.content.Context;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.retrofit.RetrofitNetworkHelperImpl;
import com.meituan.android.yoda.network.shark.SharkNetworkHelperImpl;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.Farmer;
import com.meituan.android.yoda.util.MFLog;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkHelperImpl extends NetworkHelper {
    private final static String TAG = NetworkHelperImpl.class.getSimpleName();
    /**
     * Guards init so the delegate, listener and Farmer are set up only on the first call.
     */
    private AtomicBoolean mHasInit = new AtomicBoolean(false);
    /**
     * Static but assigned in the instance's init; it is null until then, which makes doNow discard
     * tasks.
     */
    private static Farmer mFarmer = null;
    /**
     * Either the Shark or the Retrofit helper; it stays null if init never runs.
     */
    private NetworkHelper mNetworkHelper;

    /**
     * Stub's static field is built when Stub is first touched, giving a lazy singleton without
     * explicit locking.
     */
    static NetworkHelperImpl singleInstance() {
        return Stub.INSTANCE;
    }

    private static class Stub {
        static NetworkHelperImpl INSTANCE = new NetworkHelperImpl();
    }

    @Override
    public synchronized NetworkHelperImpl init(Context context) {
        // Later calls skip setup and only log the existing delegate, so the first call fixes the
        // Shark choice.
        if (mHasInit.compareAndSet(false, true)) {
            // Shark is used only if mDisableShark was set false before this point and NVGlobal
            // reports it is initialised.
            if (!mDisableShark.get() && NVGlobal.isInit()) {
                mNetworkHelper = SharkNetworkHelperImpl.instance().init(context.getApplicationContext());
            } else {
                // The application context is passed instead of the caller's, so the delegate gets
                // a context tied to the app's lifetime.
                mNetworkHelper = RetrofitNetworkHelperImpl.singleInstance().init(context.getApplicationContext());
            }
            // Registered only once; each network change reaches onNetStatusChanged below.
            YodaPlugins.getInstance().registerNetEnvChangeListener(this::onNetStatusChanged);
            // Created last, so doNow runs nothing until the delegate is already set.
            mFarmer = Farmer.born();
        }
        MFLog.net(TAG, "init,mNetworkHelper:" + mNetworkHelper);
        return this;
    }

    @Override
    protected synchronized NetworkHelper onNetStatusChanged() {
        // Changes that arrive before a delegate exists are ignored.
        if (null != mNetworkHelper) {
            mNetworkHelper.onNetStatusChanged();
        }
        return this;
    }

    @Override
    public void getPageData(String url, IRequestListener<YodaResult> callback) {
        // The delegate is read inside the task when it runs, not when the request is made.
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.getPageData(url, callback);
            }
        });
    }

    @Override
    public void captchaBitmap(String url, String scene, IRequestListener<BitmapInfo> callback) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.captchaBitmap(url, scene, callback);
            }
        });
    }

    @Override
    public void getBitmap(String url, IRequestListener<BitmapInfo> callback) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.getBitmap(url, callback);
            }
        });
    }

    @Override
    public void requestForYodaResult(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                     IRequestListener<YodaResult> callback) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.requestForYodaResult(url, requestType, source, bizFlag, actionKey, map, callback);
            }
        });
    }

    @Override
    public void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                       IRequestListener<YodaResult> callback) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.requestForResponseCode(url, requestType, source, bizFlag, actionKey, map, callback);
            }
        });
    }

    @Override
    public void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                       IFragmentSwitchListener switchListener) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.requestForResponseCode(url, requestType, source, bizFlag, actionKey, map, switchListener);
            }
        });
    }

    @Override
    public void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, File file, String name, HashMap<String, String> map,
                                       IFragmentSwitchListener switchListener) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.requestForResponseCode(url, requestType, source, bizFlag, actionKey, file, name, map, switchListener);
            }
        });
    }

    @Override
    public void requestForMtsiCheck(String url, String json, IRequestListener<ResponseBody> callback) {
        doNow(() -> {
            if (null != mNetworkHelper) {
                mNetworkHelper.requestForMtsiCheck(url, json, callback);
            }
        });
    }

    // Runs the task through the Farmer only once init has created it
    private synchronized void doNow(Runnable task) {
        // Before init the task is discarded without error, so no callback fires for it from here.
        if (null != mFarmer) {
            mFarmer.doNow(task);
        }
    }
}
