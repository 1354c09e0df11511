/*
 * Hands playback from the old item to the new one.
 */
package com.drarevel.android.videoplayer.rcv;

@FunctionalInterface
public interface Switcher<T> {
    void switchPlay(T newT, T oldT);
}
