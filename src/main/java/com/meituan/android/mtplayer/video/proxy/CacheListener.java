package com.meituan.android.mtplayer.video.proxy;

/**
 * Listener for cache availability.
 *
 */
public interface CacheListener {
    /**
     * The dispatcher replays the last value above zero to listeners added later.
     */
    void onCacheAvailable(String url, int percentsAvailable);
}
