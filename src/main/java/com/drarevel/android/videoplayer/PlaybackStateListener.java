package com.drarevel.android.videoplayer;

/**
 * Receives the play/pause flag together with the player's playback state.
 */
public interface PlaybackStateListener {

    /**
     * @param playWhenReady 当前是播放还是暂停
     * @param playbackState {@link Player#STATE_BUFFERING}|{@link Player#STATE_ENDED}|{@link Player#STATE_IDLE}|{@link Player#STATE_READY}
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
