package com.meituan.android.common.dfingerprint.store;

/**
 * In-memory cache of the collected device values; each is "" until collected.
 */
public class DataStore {
    private static final DataStore instance = new DataStore();
    private volatile String data = "";
    private volatile String currentWifi = "";
    private volatile String ip = "";
    private volatile String coordinates = "";
    private volatile String baseStation = "";
    private volatile String nearbyBaseStation = "";
    private volatile String isVPN = "";
    private volatile String timeZone = "";
    private volatile String wifiMacAddress = "";
    private volatile String wifiList = "";

    public static DataStore getInstance() {
        return instance;
    }

    public String data() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCurrentWifi() {
        return currentWifi;
    }

    public void setCurrentWifi(String currentWifi) {
        this.currentWifi = currentWifi;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getBaseStation() {
        return baseStation;
    }

    public void setBaseStation(String baseStation) {
        this.baseStation = baseStation;
    }

    public String getNearbyBaseStation() {
        return nearbyBaseStation;
    }

    public void setNearbyBaseStation(String nearbyBaseStation) {
        this.nearbyBaseStation = nearbyBaseStation;
    }

    public String getIsVPN() {
        return isVPN;
    }

    public void setIsVPN(String isVPN) {
        this.isVPN = isVPN;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getWifiList() {
        return wifiList;
    }

    public void setWifiList(String wifiList) {
        this.wifiList = wifiList;
    }
}
