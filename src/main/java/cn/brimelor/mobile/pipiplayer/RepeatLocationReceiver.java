/*
 * Starts a location request through LocationHelper whenever a broadcast with the repeat-location
 * action arrives; other actions are ignored.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.util.LocationHelper;

public class RepeatLocationReceiver extends BroadcastReceiver {
    private String ACTION = "android.intent.action.REPEAT_LOCATION";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION.equals(intent.getAction())){
            LocationHelper.getInstance(context).startLocation();
        }
    }
}
