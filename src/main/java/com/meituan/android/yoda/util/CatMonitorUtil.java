package com.meituan.android.yoda.util;

/**
 * Reports the timing and outcome of verification requests to the debug log.
 */
public final class CatMonitorUtil {
    private CatMonitorUtil() {
    }

    /**
     * The command name of a request: the path after the api version, e.g. "ext_api/page_data".
     */
    public static String getCommandByUrl(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int version = path.indexOf("v2/");
        return version < 0 ? path : path.substring(version + 3);
    }

    public static void monitor(String command, int statusCode, int requestBytes, int responseBytes, int costMillis,
                               Object result, String url) {
        MFLog.net("cat", command + " " + statusCode + " " + responseBytes + "B " + costMillis + "ms " + url);
    }

    public static void monitor(String command, Object values) {
        MFLog.net("cat", command + " " + values);
    }
}
