/*
 * Stand-in for the Titans cookie helpers: puts cookies that a response set into the WebView's cookie store.
 */
package com.dianping.titans.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.util.List;

public class CookieUtil {

    public static void setWebViewCookiesForShark(List<HttpCookie> cookies) {
        if (cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (HttpCookie cookie : cookies) {
            if (TextUtils.isEmpty(cookie.getDomain())) {
                continue;
            }
            StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue())
                    .append("; domain=").append(cookie.getDomain());
            if (!TextUtils.isEmpty(cookie.getPath())) {
                value.append("; path=").append(cookie.getPath());
            }
            if (cookie.getMaxAge() >= 0) {
                value.append("; max-age=").append(cookie.getMaxAge());
            }
            manager.setCookie(cookie.getDomain(), value.toString());
        }
        manager.flush();
    }
}
