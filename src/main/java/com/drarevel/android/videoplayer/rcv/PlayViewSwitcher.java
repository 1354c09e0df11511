/*
 * Moves playback from one PlayerView to another, keeping the screen awake only for the playing
 * view.
 */
package com.drarevel.android.videoplayer.rcv;

import com.drarevel.android.videoplayer.PlayerView;

public class PlayViewSwitcher implements Switcher<PlayerView> {
    @Override
    public void switchPlay(PlayerView newEntity, PlayerView oldEntity) {
        // The old view is paused before the new one starts; either side may be null.
        if (oldEntity != null) {
            setPlayWhenReady(oldEntity, false);
        }
        if (newEntity != null) {
            setPlayWhenReady(newEntity, true);
        }
    }

    private void setPlayWhenReady(PlayerView playView, boolean playWhenReady) {
        if (playView == null) {
            return;
        }
        playView.setKeepScreenOn(playWhenReady);
        playView.getPlayerProxy().setPlayWhenReady(playWhenReady);
    }
}
