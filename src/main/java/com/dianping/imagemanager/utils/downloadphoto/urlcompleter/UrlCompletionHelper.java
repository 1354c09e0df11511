package com.dianping.imagemanager.utils.downloadphoto.urlcompleter;

import com.dianping.imagemanager.base.DPImageEnvironment;

/**
 * Asks the image server for the size the view needs: when completion is switched on
 * (DPImageEnvironment.urlCompletionFlag) and a size is known, the width and height go into the
 * URL as the parameters w and h. Otherwise the URL is kept.
 */
public class UrlCompletionHelper {
    public static String completeUrl(String url, int width, int height) {
        if (url == null || DPImageEnvironment.getInstance().urlCompletionFlag == 0 || width <= 0 || height <= 0
                || url.contains("?w=") || url.contains("&w=")) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width + "&h=" + height;
    }
}
