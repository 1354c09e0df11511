/*
 * Holds a cache key string and the MIN_30 constant, 1800, which is thirty minutes counted in
 * seconds.
 */
package com.drarevel.android.presentation.feed.utils;

public class LocalCache {

    public static final String FORCE_NETWORK = "force_network";

    public interface TIME{
        int MIN_30 = 1800;
    }
}
