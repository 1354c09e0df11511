/*
 * Single creation point: each operator request builds a new MMKVChannelStorageOperator, and the
 * manager comes from a static accessor.
 */
package com.meituan.android.cipstorage;

class KVStorageFactory {

    static IKVStorageOperator getKVStorageOperator(MapId mapID, int fuel) {
        return new MMKVChannelStorageOperator(mapID, fuel);
    }

    static IKVStorageManager getKVStorageManager() {
        return MMKVChannelStorageManager.instance();
    }
}
