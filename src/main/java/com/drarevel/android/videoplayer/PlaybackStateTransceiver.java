/*
 * Fans player state changes out to registered PlaybackStateListeners. Its constructor and notify
 * method are package-private, so only this package can drive it.
 */
package com.drarevel.android.videoplayer;

public final class PlaybackStateTransceiver extends Transceiver<PlaybackStateListener> {

    /*package*/PlaybackStateTransceiver() {
    }

    /*package*/void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Calls each receiver directly with the arguments rather than going through deliver.
        for (PlaybackStateListener playbackListener : receivers) {
            playbackListener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
