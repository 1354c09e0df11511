package com.meituan.passport.exception.monitor;

import android.content.Context;
import android.util.Log;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ExceptionStatistics;

/**
 * Reports the sign-in errors and events to the log.
 */
public class ExceptionMonitor {
    private static final String TAG = ExceptionStatistics.business;
    private static final ExceptionMonitor INSTANCE = new ExceptionMonitor();
    private static Context context;

    public static ExceptionMonitor getInstance() {
        return INSTANCE;
    }

    public static void initSniffer(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }

    public void apiExceptionOccurred(ApiException e) {
        Log.w(TAG, ExceptionStatistics.Exception.type_net_api + " " + e.code + " " + e.getMessage());
    }

    public void unknownApiExceptionOccurred(ApiException e) {
        Log.w(TAG, ExceptionStatistics.Exception.type_net_api + " unknown " + e.code + " " + e.getMessage());
    }

    public void systemErrorOccurred(Throwable e) {
        Log.w(TAG, ExceptionStatistics.Exception.type_net_unknown, e);
    }

    public void smell(String event, String value) {
        Log.i(TAG, event + " " + value);
    }
}
