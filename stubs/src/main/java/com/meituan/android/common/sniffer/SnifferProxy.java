// Stand-in for the monitoring SDK (com.meituan.android.common.sniffer.SnifferProxy).
package com.meituan.android.common.sniffer;

import android.content.Context;

public class SnifferProxy {
    private static final Sniffer sniffer = new Sniffer();

    public static void init(Context context) {
    }

    public static Sniffer getSniffer() {
        return sniffer;
    }
}
