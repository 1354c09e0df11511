/*
 * Moves playback from one PlayerView to another: the outgoing view is paused, released and handed
 * back through the listener, then the incoming view is rewound and started.
 */
package com.drarevel.android.presentation.littlevideo.helper;

import com.drarevel.android.videoplayer.PlayerProxy;
import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.rcv.Switcher;

public class VideoSwitcher implements Switcher<PlayerView> {

    private VideoListener videoListener;

    public VideoSwitcher(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void switchPlay(PlayerView newT, PlayerView oldT) {
        // The old view is stopped before the new one starts, so the two never play at once; either
        // side may be null and is then skipped.
        if (oldT != null) {
            setPlayWhenReady(oldT, false);
            videoListener.onPageRelease(oldT);
            videoListener.playerViewMge(oldT);
        }

        if (newT != null) {
            setPlayWhenReady(newT, true);
            videoListener.onPageSelected(newT);
        }
    }

    private void setPlayWhenReady(PlayerView playerView, boolean playWhenReady) {
        if (playerView == null) {
            return;
        }
        playerView.setKeepScreenOn(playWhenReady);
        PlayerProxy playerProxy = playerView.getPlayerProxy();
        if (playWhenReady) {
            // A newly selected video always restarts from the beginning rather than where it was
            // left.
            playerProxy.seekToPosition(0L);
        }
        playerProxy.setPlayWhenReady(playWhenReady);
    }

}
