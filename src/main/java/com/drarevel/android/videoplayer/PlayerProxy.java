/*
 * Declares what a video player wrapper offers: int constants for repeat mode, playback state and
 * error kind, and methods to prepare a source URL, control playback, read positions and register
 * receivers keyed by a transceiver class. Both add methods return a PlayerProxy, so calls can be
 * chained.
 */
package com.drarevel.android.videoplayer;

import com.drarevel.android.videoplayer.cl.CLTransceiver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerProxy {

    /**
     * Source retention means this annotation only marks int parameters such as setRepeatMode's for
     * tooling and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RepeatMode {
    }

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface PlaybackState {
    }

    /**
     * State codes run from 1 to 4, so zero is not a state.
     */
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    //player error
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerError {
    }

    /**
     * Error kinds run from 0 to 4.
     */
    int ERROR_SOURCE = 0;
    int ERROR_RENDERER = 1;
    int ERROR_UNEXPECTED = 2;
    int ERROR_REMOTE = 3;
    int ERROR_OUT_OF_MEMORY = 4;

    void seekToPosition(long position);

    void setRepeatMode(@RepeatMode int repeatMode);

    boolean isPlaying();

    float getAudioVolume();

    void setAudioVolume(float volume);

    void setPlayWhenReady(boolean playWhenReady);

    int getPlayerState();

    PlayerProxy addPlayWhenReadySwitcher(APWRSwitcher apwrSwitcher);

    void prepare(String url, boolean autoPlay);

    void prepareUseShared(String url);

    void preparePlayer();

    void share();

    void setHandlePlayerException(boolean handle);

    void retry(int max);

    boolean hasPlayerError();

    void setPlayerListener(PlayerListener listener);

    <R, T extends Transceiver<R>> void addReceiver(Class<T> transceiver, R receiver);

    <R, T extends Transceiver<R>> void removeReceiver(Class<T> transceiver, R receiver);

    long getBufferedPosition();

    long getCurrentPosition();

    long getDuration();

    public PlayerProxy with(final CLTransceiver listener);
}
