// Stand-in for the network time library (no registry serves it): the time it would sync from a time
// server; with no server to reach, the device clock.
package com.meituan.android.time;

public final class SntpClock {

    private SntpClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
