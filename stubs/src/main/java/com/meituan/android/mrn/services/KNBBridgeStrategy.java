// Stand-in for the strategy that lets web pages of the KNB container call MRN modules: a web
// caller's answer goes back through its callback under its callback id.
package com.meituan.android.mrn.services;

import com.facebook.react.bridge.Callback;

public class KNBBridgeStrategy {

    public static class CallbackWrapper {
        public final String callbackId;
        public final Callback callback;

        public CallbackWrapper(String callbackId, Callback callback) {
            this.callbackId = callbackId;
            this.callback = callback;
        }
    }
}
