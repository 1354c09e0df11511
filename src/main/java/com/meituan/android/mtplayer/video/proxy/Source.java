package com.meituan.android.mtplayer.video.proxy;

/**
 * Data the proxy serves: opened at an offset, then read until -1.
 */
public interface Source {

    void open(long offset) throws IOExceptionWrapper;

    long length() throws IOExceptionWrapper;

    int read(byte[] buffer, int offset, int length) throws IOExceptionWrapper;

    void close() throws IOExceptionWrapper;
}
