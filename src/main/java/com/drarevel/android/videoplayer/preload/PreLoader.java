/*
 * Takes items to preload with a priority order, and reports how many it keeps.
 */
package com.drarevel.android.videoplayer.preload;

public interface PreLoader<T> {
    int getMaxPreLoader();

    void load(T data, int order);
}
