/*
 * String names of cache strategies passed to INetService.create;
 * MovieCacheNetServiceBuilder.setGetDataPolicy maps them onto the cache library's policies.
 */
package com.drarevel.android.service.net;

/**
 * 缓存策略
 */
public class CachePolicy {
    public static final String FORCE_NETWORK = "force_network";

    public static final String PREFER_NETWORK = "prefer_network";

    public static final String FORCE_CACHE = "force_cache";

    // 默认的缓存策略
    public static final String PREFER_CACHE = "prefer_cache";
}
