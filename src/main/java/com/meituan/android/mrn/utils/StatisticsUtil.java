/*
 * Provides statistics methods with empty bodies: the setters discard their input, the getters
 * return null, and handlerNetworkStatistics ignores its map.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReadableMap;

public class StatisticsUtil {

    public static void setCtPoi(String poi) {

    }

    public static String getCtPoi() {
        return null;
    }

    public static void setStid(String stid) {

    }

    public static String getStid() {
        return null;
    }

    public static void handlerNetworkStatistics(ReadableMap map){

    }


}
