/*
 * Callbacks fired when a player becomes active or is released, plus hooks for network changes and
 * player management.
 */
package com.drarevel.android.presentation.littlevideo.helper;

import com.drarevel.android.videoplayer.PlayerView;

public interface VideoListener {
    void onPageSelected(PlayerView playerView);

    void onPageRelease(PlayerView playerView);

    void netWorkChange(int netWorktype, boolean autoPlayAndPause);

    void playerViewMge(PlayerView playerView);
}
