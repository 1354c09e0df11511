/*
 * Shared base for request callbacks. It holds the activity weakly, keeps the switch listener that
 * subclasses notify, adapts a plain response listener to that listener type, and runs the
 * follow-up check request against a notify URL. Subclasses set mFragmentSwitchListener in their
 * constructors and start work through createCall.
 */
package com.meituan.android.yoda.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.ViewUtil;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.lang.ref.WeakReference;

abstract class BaseCallback {

    private static final String TAG = BaseCallback.class.getSimpleName();

    /**
     * A weak reference lets the activity be collected while a request is in flight; it stays null
     * when the constructor gets a null activity.
     */
    private WeakReference<FragmentActivity> mActivityRef = null;

    IFragmentSwitchListener mFragmentSwitchListener;
    private Context mApplicationContext;

    protected BaseCallback(FragmentActivity activity) {
        if (activity != null) {
            mApplicationContext = activity.getApplicationContext();
            mActivityRef = new WeakReference<>(activity);
        }
    }

    protected FragmentActivity getActivity() {
        // Returns null when no activity was given, when it has been collected or when it is
        // finishing, so callers must check the result before using it.
        return mActivityRef != null && !ViewUtil.isActivityFinishing(mActivityRef.get()) ? mActivityRef.get() : null;
    }

    /**
     * 将YodaResponseListener包装为IFragmentSwitchListener
     */
    IFragmentSwitchListener proxyListener(final YodaResponseListener listener) {
        IFragmentSwitchListener switchListener = null;
        // A listener that already implements IFragmentSwitchListener is cast and used as is; a
        // null listener also takes the else branch and yields null.
        if (listener != null && !(listener instanceof IFragmentSwitchListener)) {
            // The adapter ignores fragment and list switches and forwards only response, cancel
            // and error.
            switchListener = new IFragmentSwitchListener() {
                @Override
                public void onFragmentSwitch(String requestCode, int nextType, Bundle data) {
                }

                @Override
                public void onListSwitch(String requestCode, int nextType, Bundle data) {
                }

                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    listener.onYodaResponse(requestCode, responseCode);
                }

                @Override
                public void onCancel(String requestCode) {
                    listener.onCancel(requestCode);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error e) {
                    listener.onError(requestCode, e);
                }
            };
        } else {
            switchListener = (IFragmentSwitchListener) listener;
        }
        return switchListener;
    }

    public abstract void createCall(String requestCode);

    /**
     * Two-code variant; it does nothing unless a subclass overrides it.
     */
    public void createCall(String preRequestCode, String requestCode) {
    }

    protected void mtsiCheck(String requestCode, IRequestListener<ResponseBody> iRequestListener) {
        String notifyUrl = YodaPlugins.getInstance().getNotifyUrl();
        // Falls back to the plugin's URL for index 0 when the default notify URL is null or empty.
        if (TextUtils.isEmpty(notifyUrl)) {
            notifyUrl = YodaPlugins.getInstance().getNotifyUrl(0);
        }

        NetworkHelper.instance().requestForMtsiCheck(requestCode, notifyUrl, iRequestListener);
    }
}
