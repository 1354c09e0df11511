package com.dianping.gryphon;

import java.io.InputStream;
import java.util.List;

/**
 * A key-value store of byte data, one per {@link GPCacheBucket}.
 */
public abstract class GPCache {

    public abstract String getFilePath(String key);

    public abstract byte[] getDataForKey(String key);

    public abstract void getDataForKeyAsync(String key, GetCacheCallback cacheCallback);

    public abstract boolean setDataForKey(byte[] data, String key);

    public abstract boolean setDataForKey(InputStream is, String key);

    public abstract boolean removeDataForKey(String key);

    public abstract boolean existsWithKey(String key);

    public abstract boolean clearAll();

    protected abstract boolean clear();

    protected abstract String generateKey(String key);

    public abstract List<String> listKeys();
}
