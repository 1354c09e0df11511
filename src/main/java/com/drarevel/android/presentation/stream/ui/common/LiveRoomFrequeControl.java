package com.drarevel.android.presentation.stream.ui.common;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * Lets an action through at most {@code counts} times within {@code seconds} seconds.
 */
public class LiveRoomFrequeControl {

    private int counts;
    private long periodMillis;
    private final LinkedList<Long> triggers = new LinkedList<>();

    public void init(int counts, int seconds) {
        this.counts = counts;
        this.periodMillis = seconds * 1000L;
        triggers.clear();
    }

    public boolean canTrigger() {
        long now = SystemClock.elapsedRealtime();
        while (!triggers.isEmpty() && now - triggers.getFirst() >= periodMillis) {
            triggers.removeFirst();
        }
        if (triggers.size() >= counts) {
            return false;
        }
        triggers.addLast(now);
        return true;
    }
}
