/*
 * String keys for cache headers and cache modes, plus cache durations.
 */
package com.drarevel.android.presentation.pgc.modle;

public class LocalCache {

    public final static String HEADERS = "cache_header:";
    public final static String HEADER = "cache_header";

    public final static String FORCE_NETWORK = "force_network";
    public final static String FORCE_CACHE = "force_cache";

    /**
     * Values are seconds: MIN_5 is 5 × 60 = 300, and HOUR_3 is 3 × 3600 = 10800.
     */
    public interface TIME {
        int MIN_5 = 300;
        int MIN_10 = 600;
        int MIN_15 = 900;
        int MIN_30 = 1800;
        int HOUR_3 = 10800;
    }
}
