/*
 * Contract for the proxy's cache store: data is appended, read back by absolute offset, measured
 * by available and marked finished by complete.
 */
package com.meituan.android.mtplayer.video.proxy;

/**
 * Cache for proxy files.
 *
 */
public interface Cache {

    int read(byte[] buffer, long offset, int length) throws IOExceptionWrapper;

    void append(byte[] data, int length) throws IOExceptionWrapper;

    long available() throws IOExceptionWrapper;

    void close() throws IOExceptionWrapper;

    void complete() throws IOExceptionWrapper;

    boolean isCompleted();

}
