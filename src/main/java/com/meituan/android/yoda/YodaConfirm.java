package com.meituan.android.yoda;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

import com.meituan.android.yoda.action.ConfirmFactory;
import com.meituan.android.yoda.action.IConfirm;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.data.TypeChecker;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Starts the verification the server asks for under a request code: reads its page data, then
 * shows the first verification type the app supports, as a dialog over the caller (image, slider,
 * nine diagram) or in its own screen (SMS and the others). The listener hears the outcome.
 */
public final class YodaConfirm {

    private final WeakReference<FragmentActivity> mActivity;
    private final YodaResponseListener mListener;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    /**
     * Types shown as a dialog over the caller's screen.
     */
    static boolean isDialogType(int type) {
        return type == 1 || type == 71 || type == 103;
    }

    public void startConfirm(final String requestCode) {
        FragmentActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Entrance.initContext(activity);
        NetworkHelper.instance().getPageData(requestCode, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                Object type = result.data == null ? null : result.data.get("type");
                TypeChecker checker = TypeChecker.instance(type == null ? null : type.toString());
                if (checker.supportSize() == 0 || checker.supportList(0).isEmpty()) {
                    onError(code, Utils.getParseError());
                    return;
                }
                CallerPackage callerPackage = new CallerPackage();
                callerPackage.yodaResult = result;
                callerPackage.typeChecker = checker;
                callerPackage.yodaListener = mListener;
                Global.put(requestCode, callerPackage);
                show(requestCode, checker.supportList(0).get(0), null);
            }

            @Override
            public void onError(String code, Error error) {
                if (mListener != null) {
                    mListener.onError(requestCode, error);
                }
            }
        });
    }

    private void show(String requestCode, int type, Bundle extra) {
        FragmentActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            finish(requestCode);
            if (mListener != null) {
                mListener.onError(requestCode, Utils.getContextError());
            }
            return;
        }
        IConfirm confirm = isDialogType(type) ? ConfirmFactory.getConfirmByType(type) : null;
        if (confirm != null) {
            confirm.confirm(0, requestCode, activity, -1, new DialogListener(), null);
        } else {
            YodaConfirmActivity.start(activity, requestCode, type, extra);
        }
    }

    static void finish(String requestCode) {
        Global.remove(requestCode);
    }

    /**
     * Hears a verification shown as a dialog; a switch to another page moves it to its own screen.
     */
    private final class DialogListener implements IFragmentSwitchListener {
        @Override
        public void onYodaResponse(String requestCode, String responseCode) {
            finish(requestCode);
            if (mListener != null) {
                mListener.onYodaResponse(requestCode, responseCode);
            }
        }

        @Override
        public void onCancel(String requestCode) {
            finish(requestCode);
            if (mListener != null) {
                mListener.onCancel(requestCode);
            }
        }

        @Override
        public void onError(String requestCode, Error error) {
            finish(requestCode);
            if (mListener != null) {
                mListener.onError(requestCode, error);
            }
        }

        @Override
        public void onFragmentSwitch(String requestCode, int type, Bundle data) {
            show(requestCode, type, data);
        }

        @Override
        public void onListSwitch(String requestCode, int index, Bundle data) {
            CallerPackage callerPackage = Global.query(requestCode);
            List<Integer> group = callerPackage == null || callerPackage.typeChecker == null ? null : callerPackage.typeChecker.originList(index);
            if (group != null && !group.isEmpty()) {
                show(requestCode, group.get(0), data);
            }
        }
    }
}
