/*
 * Player event carrying a single progress value as a long.
 */
package com.drarevel.android.video.events;

public class ProgressEvent implements PlayerEvent {

    public final long progress;

    public ProgressEvent(long progress) {
        this.progress = progress;
    }

}
