// Stand-in for the guard SDK's proxy check (com.meituan.android.common.proxydetection): whether
// the JVM is set to use an HTTP proxy.
package com.meituan.android.common.proxydetection;

public class ProxyDetectionProcessor {

    public static boolean getIsProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }
}
