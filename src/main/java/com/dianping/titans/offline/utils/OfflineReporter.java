/*
 * Defines numeric result codes for using and updating offline bundles. It also reports a hit event
 * only when a page URL points at the same resource as its bundle URL. The code groups overlap in
 * value (SW_INIT_FAILED and OTHER_ERROR are both -1), so a code alone does not tell which group it
 * came from.
 */
package com.dianping.titans.offline.utils;

import com.sankuai.meituan.android.knb.util.Reporter;
import com.sankuai.meituan.android.knb.util.UriUtil;

import java.util.HashMap;

public class OfflineReporter {
    /**
     * 初始化sw返回的错误码
     */
    public static final int SW_INIT_FAILED = -1;

    /**
     * offline操作异常时返回的错误码
     */
    public static final int ENV_ERROR = -2;             // KNB环境未初始化
    public static final int OFFLINE_OFF = -3;           // 离线包功能未开启
    public static final int NOT_MATCH = -4;             // url与bundleUrl不匹配
    public static final int OFFLINE_INVALID = -5;       // 离线包信息无效
    public static final int OFFLINE_EX = -10;           // 离线包功能异常
    public static final int HITTED = 2;                 // 匹配离线包规则，从离线包取
    public static final int FROM_NETWORK = 3;           // 匹配离线包规则，但从网络取，基本等于降级

    /**
     * 更新离线包的错误码，
     */
    public static final int OTHER_ERROR = -1;           // 其它意料之外的错误
    public static final int DOWNLOAD_ERROR = 60;        // 下载离线包失败
    public static final int PATCH_ERROR = 61;           // 合并离线包版本
    public static final int UNZIP_ERROR = 62;           // 解压离线包


    public static void reportUsingOffline(String bundleUrl, String url, int step) {
        //url去掉params
        url = UriUtil.clearQueryAndFragment(url);
        if (!UriUtil.clearQueryAndFragment(bundleUrl).equals(url)) {
            return;
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("step", step);
        data.put("url", url);
        Reporter.report("titansx-offline-hit", data);
    }

}
