/*
 * Opens the help page inside the app. gotoHelpDetail logs a click event, collects device, app and
 * city values into a map, and has constructUrl append them as a query string to the help base URL.
 * It then wraps that URL in an in-app web route URI and starts an activity for it.
 */
package com.meituan.passport.mtui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.meituan.passport.mtui.R;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.service.AppInfoService;
import com.meituan.passport.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class HelpJumperUtil {

    public static void gotoHelpDetail(Context context) {
        StatisticsUtils.clickEvent(context, "b_3lh98clr", "c_hvcwz3nv");
        // 跳转
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("referId", "0");
        paramMap.put("userId", -1);
        paramMap.put("sysName", "android");
        paramMap.put("sysVer", Build.VERSION.RELEASE);
        paramMap.put("appVer", AppInfoService.getInstance().getVersionName());
        paramMap.put("locCity", PassportPlugins.getInstance().getLocationHook().getCityId());
        // Parameter order in the query follows HashMap iteration order, not the order of the put
        // calls above.
        String url = constructUrl(context.getString(R.string.passport_help_url), paramMap);
        // Encoding the whole inner URL keeps its "?" and "&" from being read as parameters of the
        // outer route URI.
        url = "passport://www.app.example/web?url=" + Uri.encode(url);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // Restricting the intent to this app's package means only this app's own activities can
        // handle the route.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

    }

    /**
     * Values are appended as-is with no escaping, and a null value appears as the text "null".
     */
    private static String constructUrl(String baseUrl, Map<String, Object> urlParamMap) {
        StringBuilder uri = new StringBuilder();
        uri.append(baseUrl);
        uri.append("?");
        for (String key : urlParamMap.keySet()) {
            uri.append(key).append("=").append(urlParamMap.get(key)).append("&");
        }
        // Drops the trailing "&"; with an empty map it drops the "?" instead, leaving just the
        // base URL.
        uri.deleteCharAt(uri.length() - 1);
        return uri.toString();
    }
}
