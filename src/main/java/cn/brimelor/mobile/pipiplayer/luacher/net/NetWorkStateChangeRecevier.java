/*
 * Broadcast receiver that hands the system ConnectivityManager to MovieUtils.resetNetStatus.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

public class NetWorkStateChangeRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        MovieUtils.resetNetStatus(connectivityManager);
    }
}
