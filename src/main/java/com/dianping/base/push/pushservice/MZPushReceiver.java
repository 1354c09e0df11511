package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the messages of the Meizu push channel and hands each one to the app as a pass-through message.
 */
public class MZPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HWPushMessageReceiver.forwardPassThroughMessage(context, intent);
    }
}
