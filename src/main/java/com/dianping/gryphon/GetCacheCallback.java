package com.dianping.gryphon;

/**
 * Receives the result of an asynchronous cache read: the cache, the key and the data (null if absent).
 */
public interface GetCacheCallback {
    void onGetFinish(GPCache cache, String key, byte[] data);
}
