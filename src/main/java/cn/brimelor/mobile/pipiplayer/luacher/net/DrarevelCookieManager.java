/*
 * Holds one process-wide java.net.CookieManager, created on the first getInstance call through the
 * holder class. Each OkHttp client built in this package installs it as its cookie handler.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import java.net.CookieManager;

public class DrarevelCookieManager {

    private DrarevelCookieManager() {}

    public static CookieManager getInstance() {
        return DrarevelCookieManagerHolder.instance;
    }

    private static class DrarevelCookieManagerHolder {
        public static final CookieManager instance = new CookieManager();
    }
}
