// Stand-in for the network time SDK (com.meituan.android.time.SntpClock): with no time server to
// ask, the device clock.
package com.meituan.android.time;

public class SntpClock {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
