/*
 * Joins the playback-state and first-frame callbacks with error, repeat and playing-changed
 * callbacks. Every callback is an empty default, so implementers override only what they need.
 */
package com.drarevel.android.videoplayer;

public interface PlayerListener extends PlaybackStateListener, RenderFirstListener {

    default void onPlayerError(int errorType, String url) {
    }

    default void onPlayRepeat(int repeat) {
    }

    default void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    default void onRenderedFirstFrame() {
    }
}
