/*
 * Converts between cached bytes and objects: it reads an object from a cache input stream and
 * writes a network result to a cache output stream, given the call's context.
 */
package com.meituan.android.movie.cache;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 主要的作用是 1.从缓存中读取数据，2.将网络获取的数据，写入缓存。
 */

public interface MovieNetworkCacheParser {
    Object readFromCache(InputStream inputStream, CacheContext cacheContext) throws Exception;

    void writeToCache(OutputStream outputStream, CacheContext cacheContext, Object objFromNetwork) throws Exception;
}
