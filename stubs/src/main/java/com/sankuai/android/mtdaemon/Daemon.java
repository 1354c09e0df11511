/*
 * Stand-in for the keep-alive daemon SDK; no daemon runs here.
 */
package com.sankuai.android.mtdaemon;

import android.content.Context;

public class Daemon {
    public static void stopDaemon(Context context) {
    }
}
