/*
 * Receives either a successful result of type T or the throwable behind a failure.
 */
package com.meituan.passport.exception.monitor;

public interface IMonitor<T> {
    void success(T t);

    void failed(Throwable throwable);
}
