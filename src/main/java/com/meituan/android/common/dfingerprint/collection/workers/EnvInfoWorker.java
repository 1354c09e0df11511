/*
 * Collects network and environment signals: the connected Wi-Fi, an IPv4 address, VPN and proxy
 * indicators, nearby access points, the Wi-Fi MAC address, time zone, coordinates and cell base
 * stations. Most collectors share one pattern: read the cached string from mStore, recompute only
 * when it is empty or the caller passes isNew true, write the result back, and return what the
 * store now holds. run() calls the cached collectors once in a fixed order with isNew false, so a
 * first run fills the cache and later runs mostly read it. Most collectors catch Throwable and
 * fall back to UNKNOWN, "0" or the previously cached value instead of throwing.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.Gson;
import com.meituan.android.common.dfingerprint.collection.models.ConnectWifiInfo;
import com.meituan.android.common.dfingerprint.collection.models.WifiMacInfo;
import com.meituan.android.common.dfingerprint.collection.utils.LocationUtils;
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.common.utils.mtguard.Permissions;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * mContext and mStore are inherited from BaseWorker, and every cached collector below reads and
 * writes that one shared mStore.
 */
public class EnvInfoWorker extends BaseWorker {

    private EnvInfoWorker(Context context) {
        super(context);
    }

    private static EnvInfoWorker instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance. Only the first caller's Context is kept; later Context arguments are
     * ignored.
     */
    public static EnvInfoWorker getInstance(Context context) {

        if(instance == null) {
            synchronized(EnvInfoWorker.class) {
                if(instance == null) {
                    instance = new EnvInfoWorker(context);
                }
            }
        }
        return instance;

    }

    /**
     * Fills the cache by calling each cached collector once; language, region and isProxy are left
     * out because they keep no cached value.
     */
    @Override
    public void run() {
        currentWifi(false);
        cellularIP(false);
        isVPN();
        getWifiList(false);
        wifiMacAddress(false);
        timeZone();
        coordinates(false);
        baseStation();
        nearbyBaseStation();
    }

    /***
     * 当前网络状态信息
     * @param isNew
     * @return
     */
    public String currentWifi(boolean isNew){
        // Cached JSON is reused unless it is empty or isNew forces a fresh read.
        String currentWifi = mStore.getCurrentWifi();
        if(currentWifi.isEmpty() || isNew) {
            try {
                if(mContext == null){
                    return UNKNOWN;
                }
                // Both network-state and Wi-Fi-state permissions are required; without either,
                // UNKNOWN is returned and the cache is left untouched.
                boolean flag1 = Permissions.isPermissionGranted("android.permission.ACCESS_NETWORK_STATE", mContext);
                boolean flag2 = Permissions.isPermissionGranted("android.permission.ACCESS_WIFI_STATE", mContext);
                if(!flag1 || !flag2){
                    return UNKNOWN;
                }

                ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectMgr == null){
                    return UNKNOWN;
                }

                // Only an active, connected Wi-Fi network qualifies; mobile data or no connection
                // returns UNKNOWN rather than any older cached value.
                NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
                if(networkInfo == null){
                    return UNKNOWN;
                }
                if(!networkInfo.isConnected()){
                    return UNKNOWN;
                }
                if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
                    return UNKNOWN;
                }

                WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(mWifiManager == null){
                    return UNKNOWN;
                }
                WifiInfo info = mWifiManager.getConnectionInfo();
                if(info == null){
                    return UNKNOWN;
                }

                // The single network is wrapped in a one-element list so the stored JSON is an
                // array, the same outer shape getWifiList stores.
                ConnectWifiInfo connectWifiInfo = new ConnectWifiInfo(info.getSSID(),info.getBSSID(),info.getRssi());
                List<ConnectWifiInfo> connectWifiInfos = Collections.singletonList(connectWifiInfo);
                String msg = new Gson().toJson(connectWifiInfos);
                mStore.setCurrentWifi(msg);
                return msg;
            }catch (Throwable e){
                MTGuardLog.error(e);
            }
        }
        // Reached on a cache hit or after an exception; in the latter case the older cached value
        // is returned, which may be empty.
        return mStore.getCurrentWifi();
    }

    /***
     * 获取运营商ip
     * @param isNew
     * @return
     */
    public synchronized String cellularIP(boolean isNew){

        // synchronized on the instance, as isVPN is, so two refreshes cannot interleave their
        // writes to the store.
        String ip = mStore.getIp();
        if(ip.isEmpty() || isNew){
            try {
                // Every interface and address is scanned, and each non-loopback IPv4 address
                // overwrites the stored value, so the last one enumerated wins. The interface type
                // is not checked, so the address may belong to Wi-Fi, cellular or any other
                // interface.
                Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();
                    Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            //去除 = 和 & 字符
                            String inetAddressStr = inetAddress.getHostAddress();
                            String newIP = inetAddressStr.replace("=", "").replace("&", "");
                            mStore.setIp(newIP);
                        }
                    }
                }
            }catch (Throwable e){
                report(e);
            }
        }
        // If no IPv4 address was found or enumeration threw, the earlier cached value comes back,
        // which may be empty.
        return mStore.getIp();
    }

    /***
     * 获取经纬度信息
     * @param isNew
     * @return
     */
    public String coordinates(boolean isNew){

        String coordinate = mStore.getCoordinates();
        if (coordinate.isEmpty() || isNew) {
            // An empty lookup returns UNKNOWN without caching, so the next call tries again; the
            // store keeps the StringUtils.change form.
            String newCoordinate = LocationUtils.coordinate(mContext);
            if (newCoordinate.isEmpty()) {
                return UNKNOWN;
            }
            mStore.setCoordinates(StringUtils.change(newCoordinate));
        }
        return mStore.getCoordinates();
    }

    /***
     * 获取基站信息
     * @return
     */
    public String baseStation(){

        // This method takes no isNew flag, so once a non-empty value is cached, this class never
        // refreshes it.
        String result = mStore.getBaseStation();
        if(result.isEmpty()){
            String baseStation = LocationUtils.baseStation(mContext);
            if(!baseStation.equals("")){
                mStore.setBaseStation(StringUtils.change(baseStation));
                return baseStation;
            }
        }
        // When LocationUtils gives "", nothing is stored and the empty cached value is returned,
        // not UNKNOWN.
        return mStore.getBaseStation();
    }

    /***
     * 获取周围基站信息
     * @return
     */
    public String nearbyBaseStation(){
        // Same caching as baseStation, except that an empty lookup returns UNKNOWN.
        String nearby = mStore.getNearbyBaseStation();
        if(nearby.isEmpty()){
            String baseStation = LocationUtils.nearly(mContext);
            if (baseStation.isEmpty()) {
                return UNKNOWN;
            }
            mStore.setNearbyBaseStation(StringUtils.change(baseStation));
        }
        return mStore.getNearbyBaseStation();
    }

    /***
     * 语言
     * @return
     */
    public String language(){
        // Read from the current resource configuration on every call with no caching; a zh_CN
        // locale gives "zh" here and "CN" from region().
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        return language;
    }

    /***
     * 地区
     * @return
     */
    public String region(){
        String region = mContext.getResources().getConfiguration().locale.getCountry();
        return region;
    }

    /**
     * 判断ip是否是代理ip
     */
    public String isProxy() {

        String proxyHost="0";
        String proxyPort="0";
        String proxyHostport;
        try {
            proxyHost = System.getProperty("http.proxyHost");

            proxyPort = System.getProperty("http.proxyPort");
            int port = -1;
            if (proxyPort != null) {
                // A non-numeric port throws NumberFormatException, which the catch turns into "0".
                port = Integer.parseInt(proxyPort);
            }
            proxyHostport = "0";
            //存在代理信息
            if (proxyHost != null && port != -1) {
                proxyHostport = "1";
            }
        }catch (Throwable e){
            report(e);
            proxyHostport="0";
        }
        return proxyHostport;
    }

    /***
     * 是否是VPN
     * @return
     */
    public synchronized String isVPN(){

        // Only the positive result "1" is cached. While no VPN is seen, "0" is never stored and
        // the interface scan repeats on every call; once "1" is stored, later calls return it
        // without rescanning.
        String isVPN = mStore.getIsVPN();
        if (isVPN.isEmpty()) {
            try {
                Enumeration<NetworkInterface> enums = NetworkInterface.getNetworkInterfaces();
                if (enums == null) {
                    return "0";
                }
                Iterator it = Collections.list(enums).iterator();
                while (it.hasNext()) {
                    NetworkInterface ni = (NetworkInterface) it.next();
                    // tun0 需处于启用状态且有地址，ppp0 直接判定
                    boolean flag = (ni.isUp() && ni.getInterfaceAddresses().size() != 0 && "tun0".equals(ni.getName()))
                            || "ppp0".equals(ni.getName());
                    if (flag) {
                        mStore.setIsVPN("1");
                        return "1";
                    }
                }
            } catch (Throwable e) {
                report(e);
            }
        } else {
            return mStore.getIsVPN();
        }
        // Reached when no interface matched or the scan threw.
        return "0";
    }


    /***
     * 当前时区
     * @return
     */
    public String timeZone() {

        // Cached once with no isNew override, so a later change of the device time zone is not
        // picked up while the store keeps the value.
        String timeZone = mStore.getTimeZone();
        if(timeZone.isEmpty()){
            String newTimeZone = "";
            try {
                TimeZone tz = TimeZone.getDefault();
                boolean flag = false;
                // Builds a bracketed pair of the short standard-time display name and the zone ID;
                // for zone Asia/Shanghai the text ends with ",Asia/Shanghai]".
                newTimeZone = "[" + tz.getDisplayName(flag, TimeZone.SHORT) + "," + tz.getID() + "]".replace("=", "").replace("&", "");
                mStore.setTimeZone(newTimeZone);
                return newTimeZone;
            }catch (Throwable e){
                report(e);
            }
            // On failure "" is returned and nothing is cached, so the next call retries.
            return newTimeZone;
        }else{
            return mStore.getTimeZone();
        }
    }


    /***
     * Wi-Fi的MAC地址
     * @param isNew
     * @return
     */
    public String wifiMacAddress(boolean isNew){

        // A cached MAC is reused unless isNew is true.
        String wifiMacAddress = mStore.getWifiMacAddress();
        if(!wifiMacAddress.isEmpty() && !isNew){
            return mStore.getWifiMacAddress();
        }

        // Wi-Fi state permission is required before any of the three sources below, including the
        // ones that do not use WifiManager.
        boolean flag = Permissions.isPermissionGranted("android.permission.ACCESS_WIFI_STATE", mContext);
        if(!flag){
            return UNKNOWN;
        }

        // The source depends on API level: exactly 23 reads the wlan0 sysfs file through a shell
        // cat, below 23 asks WifiManager, and above 23 reads the wlan0 interface's hardware
        // address.
        if (Build.VERSION.SDK_INT == 23) {
            try{
                Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(process.getInputStream(), "utf-8");
                LineNumberReader input = new LineNumberReader(ir);
                // Only the first line is used, and only if it contains ':' and has exactly 17
                // characters: six two-digit hex bytes joined by five colons, as in
                // "aa:bb:cc:dd:ee:ff".
                String line = input.readLine();
                if(null == line){
                    return UNKNOWN;
                }else if(!line.contains(":")) {
                    return UNKNOWN;
                }else if(line.length()!=17) {
                    return UNKNOWN;
                }
                input.close();
                ir.close();
                process.destroy();
                String newLine = line.replace("=", "").replace("&", "");
                // Stored lowercased with the default locale, so every branch caches the same form.
                mStore.setWifiMacAddress(newLine.toLowerCase(Locale.getDefault()));
                return mStore.getWifiMacAddress();
            }catch (Throwable e){
                report(e);
            }
            return UNKNOWN;
        } else if (Build.VERSION.SDK_INT<23) {
            try {
                if(mContext == null){
                    return UNKNOWN;
                }
                WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);//"wifi"
                if(wifiMgr == null){
                    return UNKNOWN;
                }
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if(wifiInfo == null){
                    return UNKNOWN;
                }
                String mac = wifiInfo.getMacAddress();
                // Stripped and lowercased the same way as the other branches before caching.
                mac = mac.replace("=","").replace("&","").toLowerCase(Locale.getDefault());
                mStore.setWifiMacAddress(mac);
                return mStore.getWifiMacAddress();
            }catch (Throwable e){
                report(e);
            }
            return UNKNOWN;
        }else {
            try {
                Enumeration<NetworkInterface> enums = NetworkInterface.getNetworkInterfaces();
                // Only an interface named wlan0, in any case, is used; if none exists the loop
                // ends and UNKNOWN is returned without caching.
                Iterator it = Collections.list(enums).iterator();
                while (it.hasNext()) {
                    NetworkInterface ni = (NetworkInterface) it.next();
                    if(ni.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes == null) {
                            return UNKNOWN;
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte prints as two uppercase hex digits plus a colon. Bytes
                            // 0x0A and 0xFF give "0A:FF:"; the trailing colon is then dropped and
                            // the text is lowercased to "0a:ff".
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        String mac = res1.toString();
                        mStore.setWifiMacAddress(mac.toLowerCase(Locale.getDefault()));
                        return mStore.getWifiMacAddress();
                    }
                }
            }catch (Throwable e){
                report(e);
            }
        }
        return UNKNOWN;
    }



    /***
     * 可见的wifi集合
     * @param isNew
     * @return
     */
    public String getWifiList(boolean isNew){

        // An empty scan is cached as the JSON "[]", which is not an empty string, so later calls
        // with isNew false reuse it instead of scanning again.
        String wifiList = mStore.getWifiList();
        if(wifiList.isEmpty() || isNew){
            List<ScanResult> wifiScanResult = loadScanResult(mContext);
            List<WifiMacInfo> wifiMacInfo = scanResultToWifiMacInfo(wifiScanResult);
            String msg = new Gson().toJson(wifiMacInfo);
            mStore.setWifiList(msg);
        }
        return mStore.getWifiList();
    }

    /**
     * Returns an empty list, never null, when Wi-Fi state permission is missing, neither location
     * permission is granted, the context or WifiManager is null, or the system list is null.
     * Otherwise it returns the system's latest scan results; no new scan is started here.
     */
    private List<ScanResult> loadScanResult(Context context) {
        List<ScanResult> scanList = new ArrayList<>();
        boolean flag1 = Permissions.isPermissionGranted("android.permission.ACCESS_WIFI_STATE", mContext);
        if (!flag1) {
            return scanList;
        }

        boolean flag2 = Permissions.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION", mContext);
        boolean flag3 = Permissions.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", mContext);
        //android6.0
        if (!flag2 && !flag3) {
            return scanList;
        }

        if (context == null) {
            return scanList;
        }

        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return scanList;
        }

        List<ScanResult> list = wifiMgr.getScanResults();

        if (list == null) {
            return scanList;
        }
        return list;
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered. A null or empty list
     * yields an empty result.
     */
    private List<WifiMacInfo> scanResultToWifiMacInfo(List<ScanResult> list) {
        List<WifiMacInfo> infos = new ArrayList<>();

        if (list == null || list.size() <= 0) {
            return infos;
        }
        // 按信号强度从强到弱排序，取前三个
        Collections.sort(list, (o1, o2) -> (o2.level - o1.level));
        int i = 0;
        // With levels -70, -40, -55 and -90 the kept order is -40, -55, -70; fewer than three
        // results are all kept.
        while (i < 3 && i < list.size()) {
            infos.add(new WifiMacInfo(list.get(i).SSID, list.get(i).BSSID));
            i++;
        }

        return infos;
    }

}
