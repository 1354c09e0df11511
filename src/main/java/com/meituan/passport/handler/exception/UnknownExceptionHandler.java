/*
 * Catch-all for any throwable while an activity is usable: reports it as a system error, picks a
 * user message, offers it to FailedCallbacks wrapped in an ApiException with code 0, and shows the
 * message unless the callbacks return false. It consumes the throwable in every such case.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.utils.Utils;

public class UnknownExceptionHandler extends ExceptionHandler {

    /**
     * No fragment or activity is kept, so handleException passes every throwable through
     * unchanged.
     */
    public UnknownExceptionHandler( FailedCallbacks callbacks) {
        super(callbacks);
    }

    public UnknownExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public UnknownExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected Throwable handleException(Throwable e) {
        FragmentActivity activity = getUsableActivity();
        if(activity == null || e == null){
            return e;
        }

        ExceptionMonitor.getInstance().systemErrorOccurred(e);

        String msg;
        // When Utils.isSSLValidError is true the system clock string is used; every other
        // throwable gets the generic I/O error string.
        if(Utils.isSSLValidError(e)){
            msg = activity.getString(R.string.passport_login_tips_system_clock_error);
        } else {
            msg = activity.getString(R.string.passport_tips_io_error);
        }

        FailedCallbacks callbacks = getCallbacks();
        if(callbacks != null){
            if(!callbacks.failed(new ApiException(msg, e, 0, ""),false)){
                return null;
            }
        }

        showSnackBar(msg);

        return null;
    }
}
