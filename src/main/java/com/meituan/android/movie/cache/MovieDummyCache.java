/*
 * A cache that never holds anything. Every write fails with an IOException, every read or
 * creation-time lookup throws KeyNotFoundException as if the key were absent, and close does
 * nothing.
 */
package com.meituan.android.movie.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 什么都不做，实现一个dummy模式
 */

public class MovieDummyCache implements MovieCache {
    @Override
    public OutputStream newOutputStreamForKey(String key) throws IOException {
        throw new IOException("Can't write to a dummy cache.");
    }

    @Override
    public InputStream getInputStreamForKey(String key) throws IOException {
        throw new KeyNotFoundException();
    }

    @Override
    public long getCreateTimeForKey(String key) throws IOException {
        throw new KeyNotFoundException();
    }

    @Override
    public void close() throws IOException {
    }
}
