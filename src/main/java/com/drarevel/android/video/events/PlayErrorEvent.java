/*
 * Carries the throwable of a playback failure as a player event.
 */
package com.drarevel.android.video.events;

public class PlayErrorEvent implements PlayerEvent {

    public final Throwable exception;

    public PlayErrorEvent(Throwable exception) {
        this.exception = exception;
    }

}
