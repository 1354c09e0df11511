/*
 * Sink for player exceptions; Provider lets the host supply one, and PlayerProvider2.report asks
 * for it each time.
 */
package com.drarevel.android.videoplayer;

/**
 * 播放器异常上报
 */
public interface PlayerErrorReport {

    void onPlayerError(PlayerException e);

    interface Provider {
        PlayerErrorReport getErrorReport();
    }
}
