/*
 * Stand-in for the Xiaomi push ping receiver (a component of that vendor push SDK); no vendor push service runs here.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
