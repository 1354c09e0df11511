/*
 * Intent carrying a single progress value as a long.
 */
package com.drarevel.android.video.intents;

public class ProgressIntent implements PlayerIntent {

    public final long progress;

    public ProgressIntent(long progress) {
        this.progress = progress;
    }

}
