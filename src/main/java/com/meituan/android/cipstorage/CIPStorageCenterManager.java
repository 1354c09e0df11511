/*
 * Keeps one CIPStorageCenter per channel name in a static map, creating it on first request. Each
 * bulk-removal method forwards to the manager returned by KVStorageFactory.getKVStorageManager().
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;

final class CIPStorageCenterManager {

    private final static HashMap<String, CIPStorageCenter> channelStorage = new HashMap<>();

    /**
     * type is used only when the center is first created. A later call with the same channel but
     * another type gets the existing center back unchanged.
     */
    static CIPStorageCenter getCIPStorageCenter(String channel, int type) {
        CIPStorageCenter cipStorageCenter = channelStorage.get(channel);
        if (cipStorageCenter != null) {
            return cipStorageCenter;
        }
        cipStorageCenter = new CIPStorageCenter(channel, type);
        channelStorage.put(channel, cipStorageCenter);
        return cipStorageCenter;
    }

    static void removeAllCacheObject() {
        KVStorageFactory.getKVStorageManager().removeCacheObject();
    }

    static void removeAllStorageObject() {
        KVStorageFactory.getKVStorageManager().removeStorageObject();
    }

    static void removeAllUserData() {
        KVStorageFactory.getKVStorageManager().removeUserData();
    }

    static void removeAllNonUserData() {
        KVStorageFactory.getKVStorageManager().removeNonUserData();
    }

    static void removeAllObject() {
        KVStorageFactory.getKVStorageManager().removeAll();
    }
}
