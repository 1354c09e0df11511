/*
 * Catch-all that, given a usable activity, reports any throwable through ExceptionMonitor, offers
 * it to FailedCallbacks wrapped in an ApiException with code 0, and shows the SSO error string
 * unless the callbacks return false. It consumes the error in every such case, so later handlers
 * run only when no usable activity exists.
 */
package com.meituan.passport.handler.exception;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;

public class SSOUnknownExceptionHandler extends ExceptionHandler {

    public SSOUnknownExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public SSOUnknownExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected Throwable handleException(Throwable e) {
        Activity activity = getUsableActivity();
        if(activity == null || e == null){
            return e;
        }

        ExceptionMonitor.getInstance().systemErrorOccurred(e);

        FailedCallbacks callbacks = getCallbacks();
        if(callbacks != null){
            if(!callbacks.failed(new ApiException("", e, 0,""), true)){
                return null;
            }
        }

        showSnackBar(activity.getString(R.string.passport_tips_io_sso_error));
        return null;
    }
}
