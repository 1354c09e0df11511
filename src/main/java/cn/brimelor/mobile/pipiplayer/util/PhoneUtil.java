package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 上传设备信息用到的手机信息
 */
public class PhoneUtil {

    private static PhoneUtil instance;
    private final Context context;

    private PhoneUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtil(context);
        }
        return instance;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 运营商: 1 移动, 2 联通, 3 电信, 4 未知
     */
    public int getProvidersName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 4;
        } else if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
            return 1;
        } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return 2;
        } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return 3;
        }
        return 4;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备标识
     */
    public String getMac() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 网络类型名: WIFI, MOBILE, 没有网络时为 NONE
     */
    public String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * 网络类型值: 1 wifi, 2 移动网络, 0 没有网络
     */
    public int getNetWorkTypeValue(String type) {
        if ("WIFI".equals(type)) {
            return 1;
        } else if ("MOBILE".equals(type)) {
            return 2;
        }
        return 0;
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
