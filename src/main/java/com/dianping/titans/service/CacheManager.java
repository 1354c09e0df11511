/*
 * Process-wide singleton that persists service cache data in CIP storage under the non-user-cache
 * config. Each cache record lives in a channel named by a prefix plus the MD5 of its scope, keyed
 * by URL. Offline bundle info is kept per scope in one shared channel. The order in which scopes
 * were last visited is also tracked: it is restored from newline-joined text at construction, and
 * visitScope reorders it in memory only until saveScopeUsage writes it out on the thread pool.
 * Storage failures are swallowed and logged only in debug builds. Failed reads return null or
 * false.
 */
package com.dianping.titans.service;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

final class CacheManager {
    private static final String TAG = "knb_cm";
    private static final String USAGE_SPILT_CHAR = "\n";
    private static final String STPRAGE_SCOPE_USAGE_INFO = "knb-scope-usage";
    private static final String STORAGE_CACHE = "knb_sw_cache_";
    private static final String STORAGE_BUNDLE_INFO = "knb_bundle_info";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CacheManager sInstance;

    /**
     * Used as an ordered set: only keys matter and every value is null. Order runs from least to
     * most recently visited.
     */
    private final LinkedHashMap<String, String> mScopeUsage;
    /**
     * Guards every read and write of mScopeUsage.
     */
    private final Object mScopeUsageLock;

    static CacheManager getInstance() {
        if (null == sInstance) {
            synchronized (CacheManager.class) {
                if (null == sInstance) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }

    private CacheManager() {
        mScopeUsage = new LinkedHashMap<>();
        mScopeUsageLock = new Object();
        // Any failure here, such as the runtime not being ready, leaves the usage order empty
        // instead of failing construction.
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            // 恢复SCOPE使用顺序信息
            String usageContent = CIPStorageCenter.instance(runtime.getContext(),
                    STPRAGE_SCOPE_USAGE_INFO).getString(STPRAGE_SCOPE_USAGE_INFO, "", CIPStorageConfig.CONFIG_NON_USER_CACHE);
            if (!TextUtils.isEmpty(usageContent)) {
                // The saved text ends with a newline. split drops trailing empty strings, so
                // "a\nb\n" restores as [a, b].
                String[] scopeUsage = usageContent.split(USAGE_SPILT_CHAR);
                for (String usage : scopeUsage) {
                    mScopeUsage.put(usage, null);
                }
            }
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.e(TAG, null, t);
            }
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate without holding it.
     */
    Set<String> getScopeUsage() {
        synchronized (mScopeUsageLock) {
            return new LinkedHashSet<>(mScopeUsage.keySet());
        }
    }

    void saveScopeUsage() {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            Set<String> scopeUsage = getScopeUsage();
            // The text is built on the calling thread from a snapshot, so the background write
            // stores the order as it was at call time. For example, {a, b} becomes "a\nb\n".
            final StringBuilder sb = new StringBuilder();
            for (String usage : scopeUsage) {
                sb.append(usage).append(USAGE_SPILT_CHAR);
            }
            runtime.executeOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        KNBRuntime runtime1 = KNBRuntime.getRuntime();
                        // 维护SCOPE访问顺序信息，按访问时间从旧到新排列
                        CIPStorageCenter.instance(runtime1.getContext(),
                                STPRAGE_SCOPE_USAGE_INFO).setString(STPRAGE_SCOPE_USAGE_INFO, sb.toString(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
                    } catch (Throwable t) {
                        if (KNBWebManager.isDebug()) {
                            Log.e(TAG, null, t);
                        }
                    }
                }
            });
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.e(TAG, null, t);
            }
        }
    }

    /**
     * Removing and re-inserting moves the scope to the end, because re-putting an existing key
     * does not change its position in a LinkedHashMap. For example, a,b,c then visit a gives
     * b,c,a. The new order is not persisted here.
     */
    void visitScope(String scope) {
        synchronized (mScopeUsageLock) {
            mScopeUsage.remove(scope);
            mScopeUsage.put(scope, null);
        }
    }

    /**
     * Unlike visitScope, this persists at once. Calling saveScopeUsage while holding the lock is
     * fine because Java monitors are reentrant.
     */
    void removeUsage(String scope) {
        synchronized (mScopeUsageLock) {
            mScopeUsage.remove(scope);
            saveScopeUsage();
        }
    }

    /**
     * Returns null when nothing is stored for the scope or the read fails.
     */
    NetResult.OfflineBundle getOfflineBundleInfo(String scope) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            return CIPStorageCenter.instance(runtime.getContext(), STORAGE_BUNDLE_INFO)
                    .getObject(scope, new OfflineBundleSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.i(TAG, null, t);
            }
            return null;
        }
    }

    void saveOfflineBundleInfo(String scope, NetResult.OfflineBundle offlineBundle) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            CIPStorageCenter.instance(runtime.getContext(), STORAGE_BUNDLE_INFO)
                    .setObject(scope, offlineBundle, new OfflineBundleSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.e(TAG, null, t);
            }
        }
    }

    void removeOfflineBundleInfo(String scope) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            CIPStorageCenter.instance(runtime.getContext(), STORAGE_BUNDLE_INFO)
                    .remove(scope, CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.e(TAG, null, t);
            }
        }
    }

    /**
     * A scope's records live in their own channel, keyed by the exact key string they were saved
     * under. That string is CacheInfo.key, as set by the Builder.
     */
    CacheInfo getCacheInfo(String scope, String url) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            return CIPStorageCenter.instance(runtime.getContext(), STORAGE_CACHE + Util.getUrlMD5Safe(scope))
                    .getObject(url, new CacheInfoSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.i(TAG, null, t);
            }
            return null;
        }
    }

    void removeCacheInfo(String scope, String url) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            CIPStorageCenter.instance(runtime.getContext(), STORAGE_CACHE + Util.getUrlMD5Safe(scope))
                    .remove(url, CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.i(TAG, null, t);
            }
        }
    }

    /**
     * Drops the scope's whole channel, removing every cache record of that scope at once.
     */
    void removeAllScopeCacheInfo(String scope) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            CIPStorageCenter.instance(runtime.getContext(), STORAGE_CACHE + Util.getUrlMD5Safe(scope))
                    .removeChannelObject();
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.i(TAG, null, t);
            }
        }
    }

    /**
     * The channel and the entry key come from the record itself, so its scope and key must be set
     * before saving. Returns the storage result, or false on any exception.
     */
    boolean saveCacheInfo(CacheInfo cacheInfo) {
        try {
            KNBRuntime runtime = KNBRuntime.getRuntime();
            return CIPStorageCenter.instance(runtime.getContext(), STORAGE_CACHE + Util.getUrlMD5Safe(cacheInfo.scope))
                    .setObject(cacheInfo.key, cacheInfo, new CacheInfoSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        } catch (Throwable t) {
            if (KNBWebManager.isDebug()) {
                Log.i(TAG, null, t);
            }
            return false;
        }
    }
}
