package cn.brimelor.mobile.pipiplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.brimelor.mobile.pipiplayer.PipiApp;

/**
 * 应用通用工具: 版本类型、网络类型、web页跳转、状态栏
 */
public class MovieUtils {

    // 网络类型: 0 无网络, 1 2G, 2 3G, 3 4G, 4 其他移动网络, 6 wifi
    public static final int NET_NONE = 0;
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_MOBILE = 4;
    public static final int NET_WIFI = 6;

    private static volatile int netWorkType = -1;

    /**
     * 非正式发布版本(可调试的包)
     */
    public static boolean isUnPublishedVersion() {
        Context context = PipiApp.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getNetWorkType() {
        if (netWorkType < 0) {
            Context context = PipiApp.getContext();
            if (context == null) {
                return NET_NONE;
            }
            resetNetStatus((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        return netWorkType;
    }

    public static void resetNetStatus(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netWorkType = NET_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netWorkType = NET_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netWorkType = NET_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netWorkType = NET_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netWorkType = NET_4G;
                    break;
                default:
                    netWorkType = NET_MOBILE;
                    break;
            }
        } else {
            netWorkType = NET_MOBILE;
        }
    }

    /**
     * 应用内打开url: 本应用scheme直接打开, 其他走web页
     */
    public static Intent createIntentGoWebUrl(Context context, String url) {
        Intent intent = ActivityUriUtils.createWebPageIntent(url);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void setStatusBarTranslucent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
