package com.meituan.android.movie.cache;

/**
 * How a cached service call uses the disk cache.
 */
public enum CachePolicy {
    /** No policy given: the network alone, nothing cached. */
    UNSPECIFIED,
    /** Always the network; a success is stored. */
    STORE_ONLY,
    /** The network first; on failure a stored copy, if any. */
    PREFER_NETWORK,
    /** A stored copy that has not expired, else the network (and the result is stored). */
    PREFER_CACHE
}
