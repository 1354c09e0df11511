/*
 * Keeps raw byte arrays of animated images in memory under string keys, in one process-wide
 * instance that the holder class creates on first getInstance call. Every public method is
 * synchronized on that instance, and null keys are turned away: put returns false and get returns
 * null.
 */
package com.dianping.imagemanager.image.cache.memory;

import android.util.LruCache;

public class AnimatedImageDataCache {

    private static final String TAG = "AnimatedImageDataCache";

    /**
     * The limit counts entries, not bytes, because the LruCache here uses its default sizeOf of 1
     * per entry, so at most five arrays stay cached whatever their length.
     */
    private static final int DEFAULT_MEMORY_SIZE = 5;

    private LruCache<String, byte[]> cache;

    public static AnimatedImageDataCache getInstance() {
        return AnimatedImageDataCacheInnerClass.INSTANCE;
    }

    private static class AnimatedImageDataCacheInnerClass {
        static final AnimatedImageDataCache INSTANCE = new AnimatedImageDataCache();
    }

    private AnimatedImageDataCache() {
        initMemorySize(DEFAULT_MEMORY_SIZE);
    }

    /**
     * Creates the cache; the size is the maximum number of entries kept.
     *
     * @param maxMemory maximum number of cached entries
     */
    private void initMemorySize(int maxMemory) {
        cache = new LruCache<>(maxMemory);
    }

    private LruCache<String, byte[]> cache() {
        if (cache == null) {
            initMemorySize(DEFAULT_MEMORY_SIZE);
        }
        return cache;
    }

    public synchronized boolean put(String key, byte[] data) {
        if (key == null) {
            return false;
        }
        cache().put(key, data);
        return true;
    }

    public synchronized byte[] get(String key) {
        if (key == null) {
            return null;
        }

        // A lookup also marks the entry as most recently used, so arrays read often outlive older
        // ones once the count is reached.
        byte[] found = cache().get(key);
        if (found == null) {
            cache().remove(key);
            return null;
        }
        return found;
    }

    public synchronized void clear() {
        cache().evictAll();
    }
}
