package com.meituan.android.common.utils.mtguard;

import com.meituan.android.common.utils.mtguard.network.MTGContentType;

/**
 * Settings of the guard SDK: its version and the server its reports go to.
 */
public class MTGConfigs {

    public static String getMtgVN() {
        return "1.0";
    }

    public static int getTimeOut() {
        return 10;
    }

    public static String getScheme() {
        return "https";
    }

    public static String getHost() {
        return "mtguard.example";
    }

    public static int getPort() {
        return 443;
    }

    public static String getPath() {
        return "/v1/dfp/report";
    }

    public static String getContentType(MTGContentType type) {
        return type == MTGContentType.application_json ? "application/json; charset=utf-8"
                : "application/x-www-form-urlencoded; charset=utf-8";
    }
}
