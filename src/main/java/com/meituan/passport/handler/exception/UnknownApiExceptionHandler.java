/*
 * Handles any ApiException that reaches it while an activity is usable: reports it as unknown
 * through ExceptionMonitor, offers it to FailedCallbacks, and shows its message in a snackbar
 * unless the callbacks return false. Either way it is consumed; without a usable activity it
 * passes on.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;

public class UnknownApiExceptionHandler extends ApiExceptionHandler {

    public UnknownApiExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public UnknownApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected ApiException handleApiException(ApiException e) {
        FragmentActivity activity = getUsableActivity();
        if(activity == null ){
            return e;
        }
        ExceptionMonitor.getInstance().unknownApiExceptionOccurred(e);
        FailedCallbacks callbacks = getCallbacks();
        if(callbacks != null){
            if(! callbacks.failed(e, false)){
                return null;
            }
        }
        // An empty exception message shows nothing.
        showSnackBar(e.getMessage());
        return null;
    }
}
