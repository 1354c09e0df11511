/*
 * Stand-in for the push SDK's OPPO channel callback: receives the OPPO push registration result.
 */
package com.dianping.base.push.pushservice.oppo;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class OPPOPushCallback implements PushCallback {
    private final Context context;

    public OPPOPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int code, String registerId) {
    }
}
