package com.meituan.passport.converter;

/**
 * Receives the result of a passport request.
 */
public interface SuccessCallBacks<T> {
    void onSuccess(T result);
}
