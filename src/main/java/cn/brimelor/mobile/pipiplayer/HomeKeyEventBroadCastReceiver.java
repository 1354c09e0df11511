/*
 * Hides any showing push dialog through GetuiPushReceiver.closePushDialog, whatever the action of
 * the received broadcast.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听home按键
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GetuiPushReceiver.closePushDialog();
    }
}
