// Stand-in for the BindingX expression-binding library's log (outside code, no served package).
package com.alibaba.android.bindingx.core;

import android.util.Log;

public class LogProxy {
    private static final String TAG = "BindingX";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
