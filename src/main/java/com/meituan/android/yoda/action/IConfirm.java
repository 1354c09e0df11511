package com.meituan.android.yoda.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;

/**
 * Shows the page of one verification type for a request code.
 */
public interface IConfirm {
    void confirm(int type, String requestCode, FragmentActivity activity, int containerId,
                 IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher);

    void confirm(int type, String preRequestCode, String requestCode, FragmentActivity activity, int containerId,
                 IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher);

    Fragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener,
                      IEventParamCallback<Integer> statusWatcher);

    Fragment instance(String preRequestCode, String currentRequestCode, IFragmentSwitchListener fragmentSwitchListener,
                      IEventParamCallback<Integer> statusWatcher);

    String getTag();
}
