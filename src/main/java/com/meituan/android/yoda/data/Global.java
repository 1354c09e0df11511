package com.meituan.android.yoda.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The caller packages of the running verifications, by request code.
 */
public final class Global {
    private static final ConcurrentHashMap<String, CallerPackage> PACKAGES = new ConcurrentHashMap<>();

    private Global() {
    }

    public static void put(String requestCode, CallerPackage callerPackage) {
        if (requestCode != null && callerPackage != null) {
            PACKAGES.put(requestCode, callerPackage);
        }
    }

    public static CallerPackage query(String requestCode) {
        return requestCode == null ? null : PACKAGES.get(requestCode);
    }

    public static CallerPackage remove(String requestCode) {
        return requestCode == null ? null : PACKAGES.remove(requestCode);
    }

    public static void removeAll() {
        PACKAGES.clear();
    }
}
