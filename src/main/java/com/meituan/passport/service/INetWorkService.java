/*
 * Contract for a network action that is also a ClickAction: a caller sets an activity or fragment
 * container, the params and the result callbacks, then calls send.
 */
package com.meituan.passport.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.request.BaseParams;

public interface INetWorkService<T extends BaseParams, R> extends ClickAction {
    void setContainer(FragmentActivity activity);

    void setContainer(Fragment fragment);

    void setParams(T baseParams);

    void send();

    void setSuccessCallBacks(SuccessCallBacks<R> successCallBacks);

    void setFailedCallbacks(FailedCallbacks failedCallbacks);
}
