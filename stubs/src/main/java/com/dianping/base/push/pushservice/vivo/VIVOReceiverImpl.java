/*
 * Stand-in for the push SDK's vivo channel receiver; no vivo push runs here.
 */
package com.dianping.base.push.pushservice.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VIVOReceiverImpl extends BroadcastReceiver {

    /** Takes the vivo registration id; with no vivo push, there is nothing to report it to. */
    public static void onReceiveVIVOId(Context context, String regId) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
