package cn.brimelor.mobile.pipiplayer.util;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

/**
 * 设备网络标识
 */
public class WifiUtil {

    public static String getMac() {
        return PhoneUtil.getInstance(VLCApplication.getAppContext()).getMac();
    }
}
