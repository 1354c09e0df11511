package com.sankuai.titans;

import android.util.Log;

/**
 * Titans' event log: the steps of offline bundle updates (scope and result code) go to the log.
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportOffline(int step, String scope, int code) {
        Log.i("titans_offline", "step " + step + " " + scope + ": " + code);
    }
}
