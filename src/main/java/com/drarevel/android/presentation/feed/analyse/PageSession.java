package com.drarevel.android.presentation.feed.analyse;

import android.os.SystemClock;

/**
 * Time a page has been shown since the last start, in milliseconds.
 */
public class PageSession {

    private long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
