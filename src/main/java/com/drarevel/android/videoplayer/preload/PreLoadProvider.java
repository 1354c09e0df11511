/*
 * Maps a list index to the item that should be preloaded for it.
 */
package com.drarevel.android.videoplayer.preload;

@FunctionalInterface
public interface PreLoadProvider<T> {
    T getPreloadItem(int index);
}
