// Stand-in for the monitoring SDK's reporter (com.meituan.android.common.sniffer): logs each
// normal and abnormal ("smell") report.
package com.meituan.android.common.sniffer;

import android.util.Log;

public class Sniffer {
    private static final String TAG = "Sniffer";

    public void normal(String module, String identifier, String label) {
        Log.i(TAG, "normal " + module + "/" + identifier + "/" + label);
    }

    public void smell(String module, String identifier, String label) {
        smell(module, identifier, label, "", null);
    }

    public void smell(String module, String identifier, String label, String describe, String extra) {
        Log.w(TAG, "smell " + module + "/" + identifier + "/" + label + " " + describe + " " + extra);
    }
}
