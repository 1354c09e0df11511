/*
 * Holds one map per SyncData class from primary key to the latest value, shared process-wide
 * through a double-checked singleton built on the application context. Classes annotated
 * UserRelated get keys prefixed with the current user id, so each user's entries stay apart and a
 * lookup after a user switch misses the previous user's data. Both package-level operations are
 * synchronized on the instance, which also guards the plain HashMaps.
 */
package com.drarevel.android.data.sync;

import android.content.Context;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

class RAMWarehouse {
    private static volatile RAMWarehouse instance;
    Context mContext;

    /**
     * Keyed by the runtime class of stored data, so subclasses get their own maps.
     */
    private Map<Class, Map<String, ? extends SyncData>> ramCaches = new HashMap<>();

    private Map<Class, Boolean> userRelatedCache = new HashMap<>();

    static RAMWarehouse getInstance(Context context) {
        if (instance == null) {
            synchronized (RAMWarehouse.class) {
                if (instance == null) {
                    instance = new RAMWarehouse(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private RAMWarehouse(Context context) {
        mContext = context;
    }

    synchronized <D extends SyncData> void addOrUpdate(D data) {
        Map ramCacheList = getCacheList(data.getClass());
        if (ramCacheList == null) {
            ramCacheList = new HashMap();
            ramCaches.put(data.getClass(), ramCacheList);
        }
        ramCacheList.put(createPrimayKey(data), data);
    }

    synchronized <D extends SyncData> D get(Class<D> clz, String pk) {
        Map<String, ? extends SyncData> cacheMap = getCacheList(clz);
        // The lookup key is rebuilt the same way it was stored, so a user-related pk "7" for user
        // 42 is read as "u:42oid:7".
        if (cacheMap != null)
            return (D) cacheMap.get(isUserRelatedPrimaryKey(clz) ? createUserRelatedPrimaryKey(pk) : pk);
        return null;
    }

    private Map<String, ? extends SyncData> getCacheList(Class clz) {
        if (ramCaches.containsKey(clz)) {
            return ramCaches.get(clz);
        }
        return null;
    }


    private String createPrimayKey(SyncData syncData) {
        if (!isUserRelatedPrimaryKey(syncData.getClass())) {
            return syncData.getPrimaryKey();
        }
        return createUserRelatedPrimaryKey(syncData.getPrimaryKey());
    }

    private String createUserRelatedPrimaryKey(String pk) {
        return "u:" + MovieServiceLoader.getService(mContext, ILoginSession.class).getUserId() + "oid:" + pk;
    }

    private boolean isUserRelatedPrimaryKey(Class sourceClz) {
        if (userRelatedCache.containsKey(sourceClz)) {
            return userRelatedCache.get(sourceClz);
        }
        // Memoizes the annotation check per class so the reflection runs once.
        boolean isUserRelated = sourceClz.isAnnotationPresent(UserRelated.class);
        userRelatedCache.put(sourceClz, isUserRelated);
        return isUserRelated;
    }
}
