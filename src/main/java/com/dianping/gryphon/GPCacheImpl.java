/*
 * Stores each key's bytes through the shared DPCache instance, under a category equal to the
 * bucket's subFolder. Keys pass through generateKey unchanged. Reads, writes and existence checks
 * all send the same fixed tempCacheType value, so they match only entries stored under that
 * category and value. A stream write is buffered fully into memory and then goes through the
 * byte-array write.
 */
package com.dianping.gryphon;

import com.dianping.cache.DPCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class GPCacheImpl extends GPCache {

    private DPCache dpCache;
    private GPCacheBucket bucket;
    private String category;
    /**
     * Passed unchanged to every get, put and diskContainsKey call; removal and category clearing
     * do not take it.
     */
    private long tempCacheType = 31539599999L;

    public GPCacheImpl(GPCacheBucket bucket) {
        this.bucket = bucket;
        this.category = this.bucket.subFolder;
        dpCache = DPCache.getInstance();
    }

    @Override
    public String getFilePath(String key) {
        return dpCache.getCachedFilePath(generateKey(key), category, tempCacheType);
    }

    @Override
    public byte[] getDataForKey(String key) {
        return dpCache.getBytes(generateKey(key), category, tempCacheType);
    }

    @Override
    public void getDataForKeyAsync(final String key, final GetCacheCallback cacheCallback) {
        // The listener's own key argument is ignored: the callback gets the caller's original key
        // and this instance, and a null callback drops the result.
        dpCache.getBytes(generateKey(key), category, tempCacheType, new DPCache.OnGetListener<byte[]>() {
            @Override
            public void onGetFinish(String s, byte[] bytes) {
                if (cacheCallback != null) {
                    cacheCallback.onGetFinish(GPCacheImpl.this, key, bytes);
                }
            }
        });
    }

    @Override
    public boolean setDataForKey(byte[] data, String key) {
        return dpCache.put(generateKey(key), category, data, tempCacheType, false);
    }

    @Override
    public boolean setDataForKey(InputStream is, String key) {
        if (is == null) {
            return false;
        }
        try {
            // The output buffer is presized from available() plus 4 KB, e.g. 10000 available bytes
            // gives 14096; when available() reports 0 the 16 KB default stays. Reading still runs
            // until -1, so the estimate only affects allocation.
            int bufSize = 16 * 1024;
            int availableSize = is.available();
            if (availableSize > 0) {
                bufSize = availableSize + 4 * 1024;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bufSize);
            byte[] buffer = new byte[16 * 1024];
            int readSize;
            while ((readSize = is.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, readSize);
            }
            bos.flush();
            byte[] data = bos.toByteArray();
            return setDataForKey(data, key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean removeDataForKey(String key) {
        return dpCache.remove(generateKey(key), category);
    }

    @Override
    public boolean existsWithKey(String key) {
        return dpCache.diskContainsKey(generateKey(key), category, tempCacheType);
    }

    @Override
    public boolean clearAll() {
        dpCache.clearByCategory(category, false, true);
        return true;
    }

    @Override
    protected boolean clear() {
        return false;
    }

    @Override
    protected String generateKey(String key) {
        return key;
    }

    @Override
    public List<String> listKeys() {
        return null;
    }
}
