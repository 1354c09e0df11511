/*
 * Player event reporting playWhenReady, one of four playback states, and whether a next video
 * exists.
 */
package com.drarevel.android.video.events;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayStateEvent implements PlayerEvent {

    /**
     * Source-retained IntDef, so only lint checks that an int passed as state is one of the four
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_IDLE, STATE_READY, STATE_BUFFERING, STATE_ENDED})
    public @interface PlayState {
    }

    /**
     * Values ascend from idle; ErrorLayer hides itself for any state above STATE_IDLE.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    public final boolean playWhenReady;
    public final int state;
    public final boolean hasNext;

    public PlayStateEvent(boolean playWhenReady, @PlayState int state, boolean hasNext) {
        this.playWhenReady = playWhenReady;
        this.state = state;
        this.hasNext = hasNext;
    }

}
