package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the fingerprint.
 */
public class TelephonyWorker {
    private static TelephonyWorker instance;
    private final Context context;

    private TelephonyWorker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TelephonyWorker getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyWorker(context);
        }
        return instance;
    }

    /** 1 when a network is connected, 0 when not, -1 when it cannot be told. */
    public int networkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? 1 : 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
