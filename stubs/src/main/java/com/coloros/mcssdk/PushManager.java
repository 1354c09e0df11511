/*
 * Stand-in for the OPPO push SDK (a device push service). No OPPO push exists here: registering answers
 * with an error code and no id.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(-1, null);
    }
}
