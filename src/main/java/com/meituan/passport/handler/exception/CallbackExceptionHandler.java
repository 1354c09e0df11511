/*
 * Offers an ApiException to FailedCallbacks only when its code is in the list given at
 * construction. If the callbacks return false, the exception is reported to ExceptionMonitor
 * (unless noMonitor was called) and consumed; if they return true, or the code is not listed, it
 * continues down the chain.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;

import java.util.Arrays;
import java.util.List;

public class CallbackExceptionHandler extends ApiExceptionHandler {

    /**
     * Built from the varargs; with no codes given it is empty, so every exception passes through
     * untouched.
     */
    List<Integer> errorCodelist ;

    private boolean needMonitor = true;

    public CallbackExceptionHandler(Fragment fragment, FailedCallbacks callbacks, Integer... errorCodes) {
        super(fragment, callbacks);
        this.errorCodelist = Arrays.asList(errorCodes);
    }

    public CallbackExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks, Integer... errorCodes) {
        super(activity, callbacks);
        this.errorCodelist = Arrays.asList(errorCodes);
    }

    /**
     * Returns this so it can be chained onto the constructor call.
     */
    public CallbackExceptionHandler noMonitor(){
        this.needMonitor = false;
        return this;
    }
    @Override
    protected ApiException handleApiException(ApiException e) {
        FailedCallbacks callbacks = getCallbacks();
        if( callbacks == null || e == null || errorCodelist == null){
            return e;
        }
        if(errorCodelist.contains(e.code)){
            // A true result leaves the exception to the later handlers in the chain.
            if(callbacks.failed(e, false)){
                return e;
            } else {
                if(needMonitor){
                    ExceptionMonitor.getInstance().apiExceptionOccurred(e);
                }
                return null;
            }
        } else {
            return e;
        }
    }

}
