package com.drarevel.android.service.net;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Creates API services whose calls go through the cache with the given CachePolicy and
 * CacheTime (seconds).
 */
public interface INetService extends IProvider {
    <T> T create(Class<T> service, String getDataPolicy, String cacheTime);
}
