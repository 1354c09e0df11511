package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

/**
 * The current connection: whether there is one, and its type (1 = WiFi, 2 = mobile data, 0 = none).
 */
public class NetChangeManager {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static final NetChangeManager INSTANCE = new NetChangeManager();
    private int netType = -1;

    public static NetChangeManager getInstance() {
        return INSTANCE;
    }

    void update(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netType = TYPE_NONE;
        } else {
            netType = info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
        }
    }

    public boolean hasNet() {
        return getNetType() != TYPE_NONE;
    }

    public int getNetType() {
        if (netType < 0) {
            update(VLCApplication.getAppContext());
        }
        return netType;
    }
}
