/*
 * Injects a page-check script into WebViews on listed hosts after loading, and recognises the
 * console line that script writes. onPageFinished defines the function before calling it; the
 * result comes back through console.log, which onConsoleMessage matches, and both gate on the same
 * host test.
 */
package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewCheckUtil {
    private static final String CHECK_ELEMENT = "meituan_check";

    private static final int RET_NOCHECK = -1;

    private static final int RET_PAGE_MISS = 0;

    private static final int RET_STATIC_RES_MISS = 1;

    private static final int RET_ALL_FINE = 2;

    private static final String CHECK_JS =
            "function jsMeituanCheck(b){var f=-1;try{var a=document.getElementsByName(b);if(a&&a.length>0){var d=a[0];if(d.tagName.toLowerCase()===\"meta\"){f=0;var c=document.getElementById(b);if(c){f=1;if(c.clientHeight==0){f=2}}}}}catch(g){}console.log(b+\"://www.meituan.com/\"+f)};";

    private static boolean isWhiteHosts(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Suffix match needs the leading dot, so bare "meituan.com" fails.
        final String host = url.toLowerCase();
        if (host.endsWith(".meituan.com")
                || host.endsWith(".drarevel.com")
                || host.endsWith(".dianping.com")) {
            return true;
        }
        return false;
    }

    public static void onPageFinished(final WebView view, final String url) {
        if (isWhiteHosts(Uri.parse(url).getHost())) {
            view.loadUrl("javascript:" + CHECK_JS);
            view.loadUrl("javascript:jsMeituanCheck('" + CHECK_ELEMENT + "')");
        }
    }

    public static boolean onConsoleMessage(final String url, final String msg) {
        try {
            if (isWhiteHosts(Uri.parse(url).getHost()) && msg.contains(CHECK_ELEMENT)) {
                // The message is only consumed when its last path segment is a numeric check result
                Integer.valueOf(Uri.parse(msg).getLastPathSegment()).intValue();
                return true;
            }
        } catch (Throwable ignore) {
        }

        return false;
    }
}
