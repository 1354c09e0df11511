/*
 * Seek request; DefaultController fills position in milliseconds as whole seek-bar seconds times
 * 1000.
 */
package com.drarevel.android.video.intents;

public class SeekIntent implements PlayerIntent {

    public final long position;

    public SeekIntent(long position) {
        this.position = position;
    }
}
