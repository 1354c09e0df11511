package com.dianping.imagemanager.utils;

import java.util.Random;

/**
 * Image download and decode metrics (command, status code, sizes, time in ms). This build has no
 * metrics upload, so they go to the debug log; sampled calls report one call in sampleRate.
 */
public class MonitorUtils {
    private static final String TAG = "imagemonitor";
    private static final Random random = new Random();

    public static void monitor(String command, int code, int requestBytes, int responseBytes, int responseTime) {
        monitorWithExtra(command, code, requestBytes, responseBytes, responseTime, null);
    }

    public static void monitorWithExtra(String command, int code, int requestBytes, int responseBytes, int responseTime, String extra) {
        android.util.Log.d(TAG, command + " code=" + code + " req=" + requestBytes + " resp=" + responseBytes
                + " time=" + responseTime + (extra == null ? "" : " " + extra));
    }

    public static void monitorInSampling(String command, int code, int requestBytes, int responseBytes, int responseTime, int sampleRate) {
        if (sampleRate <= 1 || random.nextInt(sampleRate) == 0) {
            monitor(command, code, requestBytes, responseBytes, responseTime);
        }
    }

    /** Reports hits of one call in rate out of total. */
    public static void monitorInCustomSampling(String command, int code, int requestBytes, int responseBytes, int responseTime, int rate, int total) {
        if (random.nextInt(total) < rate) {
            monitor(command, code, requestBytes, responseBytes, responseTime);
        }
    }
}
