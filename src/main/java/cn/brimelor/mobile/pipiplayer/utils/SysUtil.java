package cn.brimelor.mobile.pipiplayer.utils;

import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SysUtil {

    // 本地时间和服务器相差5分钟以上认为是异常
    private static final long MAX_TIME_DIFF = 5 * 60 * 1000;

    /**
     * 服务器时间(最近一次响应的Date头)与本地时间相差过大
     */
    public static boolean isServerTimeIllegal() {
        String serverTime = BaseConfig.serverTime;
        if (TextUtils.isEmpty(serverTime)) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(serverTime);
            return Math.abs(System.currentTimeMillis() - date.getTime()) > MAX_TIME_DIFF;
        } catch (Exception e) {
            return false;
        }
    }
}
