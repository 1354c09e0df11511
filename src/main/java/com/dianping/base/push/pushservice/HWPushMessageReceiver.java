package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the messages of the Huawei push channel and hands each one to the app as a pass-through message.
 */
public class HWPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        forwardPassThroughMessage(context, intent);
    }

    /** Re-sends a vendor channel's message (its "message" extra) as the push SDK's pass-through broadcast. */
    static void forwardPassThroughMessage(Context context, Intent intent) {
        String message = intent == null ? null : intent.getStringExtra("message");
        if (message == null) {
            return;
        }
        Intent passThrough = new Intent(Push.ACTION_RECEIVE_PASS_THROUGH_MESSAGE);
        passThrough.setPackage(context.getPackageName());
        passThrough.putExtra("message", message);
        context.sendBroadcast(passThrough);
    }
}
