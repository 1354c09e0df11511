package com.meituan.android.mtplayer.video.sniffer;

import com.meituan.android.common.sniffer.SnifferProxy;

/**
 * Reports abnormal player events to the monitoring reporter.
 */
public final class MTVideoStatisticHelper {

    public static void snifferSmell(String module, String type, String describe) {
        SnifferProxy.getSniffer().smell(module, type, "", describe, null);
    }

    private MTVideoStatisticHelper() {}
}
