/*
 * String and number constants for cache control; VideoDataRepository passes FORCE_CACHE or
 * FORCE_NETWORK as the tag argument of INetService.create.
 */
package com.drarevel.android.presentation.littlevideo.modle;

public class LocalCache {
    public static final String FORCE_CACHE = "force_cache";
    public static final String FORCE_NETWORK = "force_network";
    public static final String HEADER = "cache_header";
    /**
     * HEADER with a colon appended, for building a header line from the name.
     */
    public static final String HEADERS = "cache_header:";

    /**
     * Cache durations in seconds, for example MIN_5 = 300 = 5 × 60.
     */
    public interface TIME {
        int MIN_5 = 300;
        int MIN_10 = 600;
        int MIN_15 = 900;
        int MIN_30 = 1800;
        int HOUR_3 = 10800;
    }
}
