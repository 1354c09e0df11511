/*
 * Base for chain handlers that only treat ApiException: any other throwable goes on to the next
 * handler unchanged, while an ApiException is given to handleApiException.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;

public abstract class ApiExceptionHandler extends ExceptionHandler {

    public ApiExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public ApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected Throwable handleException(Throwable t) {
        if(t instanceof ApiException){
            return handleApiException((ApiException) t);
        }
        return t;
    }

    /**
     * Return the exception to pass it on, or null to consume it and stop the chain.
     */
    protected abstract ApiException handleApiException(ApiException e);
}
