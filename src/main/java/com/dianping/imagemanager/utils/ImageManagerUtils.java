package com.dianping.imagemanager.utils;

public class ImageManagerUtils {
    /** True for http and https URLs. */
    public static boolean isNetworkUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }
}
