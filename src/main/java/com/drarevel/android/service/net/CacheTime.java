/*
 * Cache lifetimes in seconds, stored as decimal strings, e.g. MIN_5 is "300" and HOUR_3 is
 * "10800"; MovieCacheNetServiceBuilder.setCacheTime parses them with Long.parseLong and applies
 * them as TimeUnit.SECONDS.
 */
package com.drarevel.android.service.net;

/**
 * 设置缓存超时时间
 */
public class CacheTime {
    // 无缓存
    public static final String NO_CACHE = String.valueOf(0);

    public static final String MIN_5 = String.valueOf(60 * 5);

    public static final String MIN_10 = String.valueOf(60 * 10);

    public static final String MIN_15 = String.valueOf(60 * 15);

    public static final String MIN_30 = String.valueOf(60 * 30);

    public static final String HOUR_3 = String.valueOf(60 * 60 * 3);

    public static final String HOUR_6 = String.valueOf(60 * 60 * 6);

    public static final String HOUR_1 = String.valueOf(60 * 60 * 1);
}
