/*
 * Static helpers for monitoring. One estimates the size of request headers; two map a URL scheme
 * to a ResponseEvent tunnel constant, giving TUNNEL_HTTPS only for "https" in any case and
 * TUNNEL_HTTP for everything else, including null.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import android.net.Uri;

import com.squareup.okhttp.Headers;

import java.nio.charset.Charset;

public class CatUtils {
    /**
     * Counts the bytes of each name followed directly by its value, with no separator or line
     * ending, so "Accept: image/webp" adds 6 + 10 = 16 bytes; null or empty headers give 0.
     */
    public static int okComputeHeaderSize(Headers headers) {
        int totalLength = 0;
        if (headers == null || headers.size() == 0){
            return totalLength;
        }
        StringBuilder headerSb = new StringBuilder();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String key = headers.name(i);
            headerSb.append(key);
            String value = headers.value(i);
            headerSb.append(value);
        }
        totalLength = headerSb.toString().getBytes(Charset.forName("UTF_8")).length;

        return totalLength;
    }

    public static int getHttpTunnelByScheme(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return ResponseEvent.TUNNEL_HTTP;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return ResponseEvent.TUNNEL_HTTPS;
        }
        return ResponseEvent.TUNNEL_HTTP;
    }

    public static int getHttpTunnelByUrl(String url) {
        String scheme = "";
        // A parse failure leaves scheme as "", and a URL without a scheme gives null; both cases
        // end in TUNNEL_HTTP.
        try {
            scheme = Uri.parse(url).getScheme();
        } catch (Throwable e) {

        }
        if ("http".equalsIgnoreCase(scheme)) {
            return ResponseEvent.TUNNEL_HTTP;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return ResponseEvent.TUNNEL_HTTPS;
        }
        return ResponseEvent.TUNNEL_HTTP;
    }
}
