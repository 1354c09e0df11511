/*
 * Holds at most one MMKVHolder per MapId, and put replaces the earlier holder for an equal key.
 * keySet returns the map's live view, so changing the cache while iterating it fails fast.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Set;

/**
 * MMKV Instance管理者对mmkv数据缓存类
 * 注意：本类涉及的数据结构，均不是线程安全的
 */
class MMCache {

    private final HashMap<MapId, MMKVHolder> dataCache = new HashMap<>();

    interface IMMCacheObserver {
        void MMCacheDelete(MapId mapId, MMKVHolder holder);
    }

    MMCache(IMMCacheObserver observer) {
    }

    MMKVHolder get(MapId mapId) {
        return dataCache.get(mapId);
    }

    void put(MapId mapId, MMKVHolder holder) {
        dataCache.put(mapId, holder);
    }

    void remove(MapId mapId) {
        dataCache.remove(mapId);
    }

    Set<MapId> keySet() {
        return dataCache.keySet();
    }
}
