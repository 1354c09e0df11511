package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class DataUtil {

    public static void getToast(String msg) {
        Toast.makeText(VLCApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void getToast(int resId) {
        Toast.makeText(VLCApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前是否用手机网络(2G/3G/4G)上网
     */
    public static boolean Check3GNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
