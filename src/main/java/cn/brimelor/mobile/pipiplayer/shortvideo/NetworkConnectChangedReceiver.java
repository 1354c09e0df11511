package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the connection turns to WiFi or to mobile data.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private ConnectChangedListener listener;

    public void setConnectChangeListener(ConnectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetChangeManager.getInstance().update(context);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.wifiNetwork(true);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            listener.dataNetwork(true);
        }
    }

    public interface ConnectChangedListener {
        void wifiNetwork(boolean wifi);

        void dataNetwork(boolean data);
    }
}
