package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Receives a failed passport request. Returning true passes the error on to the next handler.
 */
public interface FailedCallbacks {
    boolean failed(ApiException e, boolean needVerify);
}
