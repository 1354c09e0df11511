package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A verification shown as a dialog over the caller's screen (slider, image, nine diagram).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected final String TAG = getClass().getSimpleName();
    public IFragmentSwitchListener mFragmentSwitchListener;
    public IEventParamCallback<Integer> mStatusWatcher;
    protected String mRequestCode;
    protected String mPreRequestCode;
    protected String mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRequestCode = arguments.getString("request_code");
            mPreRequestCode = arguments.getString("pre_request_code");
        }
        CallerPackage callerPackage = Global.query(mRequestCode);
        if (callerPackage != null && callerPackage.yodaResult != null && callerPackage.yodaResult.data != null) {
            Object action = callerPackage.yodaResult.data.get("action");
            mAction = action == null ? null : action.toString();
        }
    }

    @Override
    public void onDestroyView() {
        recycle();
        super.onDestroyView();
    }

    abstract void recycle();

    abstract int getType();

    abstract String getCid();

    protected String getAction() {
        return mAction;
    }

    protected boolean isActivityFinishing() {
        return !isAdded() || ViewUtil.isActivityFinishing(getActivity());
    }

    /**
     * The user gave up: the dialog goes and the flow hears a cancel.
     */
    protected void dismissOnCancel() {
        dismissAllowingStateLoss();
        if (mFragmentSwitchListener != null) {
            mFragmentSwitchListener.onCancel(mRequestCode);
        }
    }

    /**
     * The verification ended; the dialog goes.
     */
    protected void dismissOnFinish() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The verification was given up; the dialog goes and the flow hears it.
     */
    public void onCancel(String requestCode) {
        dismissOnFinish();
        if (mFragmentSwitchListener != null) {
            mFragmentSwitchListener.onCancel(requestCode);
        }
    }

    /**
     * The flow moves to another page; the dialog goes.
     */
    public void onFragmentSwitch(String requestCode, int type, Bundle data) {
        dismissOnFinish();
        if (mFragmentSwitchListener != null) {
            mFragmentSwitchListener.onFragmentSwitch(requestCode, type, data);
        }
    }

    public void onListSwitch(String requestCode, int index, Bundle data) {
        dismissOnFinish();
        if (mFragmentSwitchListener != null) {
            mFragmentSwitchListener.onListSwitch(requestCode, index, data);
        }
    }

    protected void viewBindData(View view, String bid) {
        if (view != null) {
            view.setTag(com.meituan.android.yoda.R.id.yoda_view_bid, bid);
        }
    }

    protected Map<String, Object> createEmptyCollection(String bid) {
        Map<String, Object> values = new HashMap<>();
        values.put("bid", bid);
        values.put("cid", getCid());
        values.put("requestCode", mRequestCode);
        values.put("action", mAction);
        values.put("method", getType());
        return values;
    }
}
