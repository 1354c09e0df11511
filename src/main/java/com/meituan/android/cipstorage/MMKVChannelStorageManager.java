/*
 * Keeps one process-wide map from MapId to a shared MMKVHolder, so every operator whose MapId is
 * equal reuses the same MMKV instance. getMMKVInstance opens an instance on first use and
 * subscribes the caller. remove, onUserIdChanged and MMCacheDelete take a holder out of use and
 * call notifyInstanceInvalid, so subscribed operators drop their reference and reopen it on next
 * access. The bulk removal methods post an async task that first unmaps matching live holders
 * under this object's monitor and then deletes files under the storage and cache roots.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class MMKVChannelStorageManager implements IKVStorageManager, CIPStorageContext.OnUserIdChangeListener,
        MMCache.IMMCacheObserver {

    /**
     * This manager is passed as the observer, so holders that MMCache deletes on its own are
     * reported to MMCacheDelete.
     */
    private final MMCache aliveMMKVMapping = new MMCache(this);

    @Override
    public void onUserIdChanged(String newUserId, String oldUserId) {
        // Only user-related configs are affected; their holders are unmapped, subscribers are told
        // to reopen, and the in-memory cache is cleared, but no files are deleted.
        synchronized (this) {
            for (CIPStorageConfig config : CIPStorageConfig.getAllUserConfigList()) {
                List<MapId> keys = getMapIdList(config);
                if (keys == null || keys.size() == 0) {
                    continue;
                }
                for (MapId mapId : keys) {
                    MMKVHolder holder = aliveMMKVMapping.get(mapId);
                    if (holder != null) {
                        // The holder is unmapped before notifying, so a later getMMKVInstance call
                        // builds a new holder instead of handing back this invalidated one.
                        aliveMMKVMapping.remove(mapId);
                        holder.notifyInstanceInvalid();
                        holder.mmkv.clearMemoryCache();
                    }
                }
            }
        }
    }

    /**
     * Registers for user-id changes once, because the holder-class idiom below creates the single
     * instance on the first call to instance().
     */
    private MMKVChannelStorageManager() {
        CIPStorageContext.setOnUserIdChangeListener(this);
    }

    private static class MMKVStorageManagerInnerClass {
        static MMKVChannelStorageManager sInstance = new MMKVChannelStorageManager();
    }

    static MMKVChannelStorageManager instance() {
        return MMKVStorageManagerInnerClass.sInstance;
    }

    @Override
    public void MMCacheDelete(MapId key, MMKVHolder value) {
        if (value != null) {
            // 不重置底层，用于在MMCache要清理掉的时候通知上层channel重新获取mmkv实例
            value.notifyInstanceInvalid();
            //需要在close之前先进行notify.close之后，调用获取MMKV的实例获取不到通知是空的，会重新打开
            value.mmkv.unload(null);
        }
    }

    /**
     * 返回指定config下的所有mapId
     * @param config
     * @return
     */
    private List<MapId> getMapIdList(CIPStorageConfig config) {
        // Matching uses CIPStorageConfig.equals rather than MapId equality, and the keys are
        // copied into a new list, so callers can remove entries while looping. The result is never
        // null and may be empty. Both callers hold this object's monitor while reading the key
        // set.
        List<MapId> mapIdList = new LinkedList<>();
        for (MapId mapId : aliveMMKVMapping.keySet()) {
            if (mapId.config.equals(config)) {
                mapIdList.add(mapId);
            }
        }
        return mapIdList;
    }

    /**
     * 根据该config List删除其对应的文件
     * 该方法既删除内存中的Map映射文件，又删除磁盘中持久化的数据
     * @param configList config list不能为null；该List中可以包含重复的config
     */
    private void removeStorageByConfigs(List<CIPStorageConfig> configList) {
        // Throws with code 1 on a null list; the storage itself is left untouched.
        if (configList == null) {
            throw new CIPRuntimeException((short) 1, "config List can't be null");
        }

        synchronized (this) {
            // Duplicate configs are harmless, because the second pass rebuilds the key list after
            // the first pass has already removed those entries.
            for (CIPStorageConfig config : configList) {
                List<MapId> keys = getMapIdList(config);
                if (keys == null || keys.size() == 0) {
                    continue;
                }
                for (MapId key : keys) {
                    // Re-enters this object's monitor, which the current thread already holds;
                    // each call also posts its own async file deletion.
                    remove(key);
                }
            }
        }
    }

    /**
     * 删除指定目录下除保留目录之外的所有子文件
     * @param dir
     * @param isCommon true表示保留common目录, false表示保留当前用户目录
     */
    private static void removeUserStorage(File dir, boolean isCommon) {
        // 只删除指定目录的子目录文件
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] childFiles = dir.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                boolean hasFindUserDir = false;
                // Picks the child to keep: "common" when isCommon is true, otherwise the current
                // user id, or "user" when the id is empty. For example, with isCommon false and an
                // empty id, every child except "user" is deleted.
                String userDirName = isCommon ? "common" : TextUtils.isEmpty(CIPStorageContext.userId) ? "user" : CIPStorageContext.userId;
                for (File f : childFiles) {
                    // Only the first child whose name matches is kept; every other child is
                    // deleted.
                    if (!hasFindUserDir && userDirName.equals(f.getName())) {
                        hasFindUserDir = true;
                        continue;
                    }
                    FileUtil.safeDeleteStorageFile(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes each direct child but leaves the directory itself in place.
     */
    private static void removeFile(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File f : childFiles) {
                    FileUtil.safeDeleteStorageFile(f.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void removeCacheObject() {
        //此处执行逻辑较为耗时，需要异步处理
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                // Live holders are unmapped and cleared before the directories are emptied, so no
                // mapped instance points at deleted files.
                removeStorageByConfigs(CIPStorageConfig.getAllCacheConfigList());

                File file = new File(CIPUtil.cacheRootPath(true));
                removeFile(file);

                file = new File(CIPUtil.cacheRootPath(false));
                removeFile(file);
            }
        });
    }

    @Override
    public void removeStorageObject() {
        //此处执行逻辑较为耗时，需要异步处理
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                removeStorageByConfigs(CIPStorageConfig.getAllStorageConfigList());

                File file = new File(CIPUtil.storageRootPath(true));
                removeFile(file);

                file = new File(CIPUtil.storageRootPath(false));
                removeFile(file);
            }
        });
    }

    @Override
    public void removeUserData() {
        //此处执行逻辑较为耗时，需要异步处理
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                // removeUserData passes true in all four calls, keeping "common" and deleting
                // every other child, while removeNonUserData passes false, keeping only the
                // current user's directory.
                removeStorageByConfigs(CIPStorageConfig.getAllUserConfigList());

                File storageFile = new File(CIPUtil.storageRootPath(true));
                removeUserStorage(storageFile, true);

                storageFile = new File(CIPUtil.storageRootPath(false));
                removeUserStorage(storageFile, true);

                File cacheFile = new File(CIPUtil.cacheRootPath(true));
                removeUserStorage(cacheFile, true);

                cacheFile = new File(CIPUtil.cacheRootPath(false));
                removeUserStorage(cacheFile, true);
            }
        });
    }

    @Override
    public void removeNonUserData() {
        //此处执行逻辑较为耗时，需要异步处理
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                removeStorageByConfigs(CIPStorageConfig.getAllNonUserConfigList());

                File storageFile = new File(CIPUtil.storageRootPath(true));
                removeUserStorage(storageFile, false);

                storageFile = new File(CIPUtil.storageRootPath(false));
                removeUserStorage(storageFile, false);

                File cacheFile = new File(CIPUtil.cacheRootPath(true));
                removeUserStorage(cacheFile, false);

                cacheFile = new File(CIPUtil.cacheRootPath(false));
                removeUserStorage(cacheFile, false);
            }
        });
    }

    /**
     * 移除全部数据（包含cache和storage）
     */
    @Override
    public void removeAll() {
        // Posts two independent async tasks and returns before either one has deleted anything.
        removeCacheObject();
        removeStorageObject();
    }

    /**
     * 删除所有文件
     * 该方法既删除内存中的Map映射文件，又异步删除磁盘中持久化的数据
     * @param mapId
     */
    void remove(final MapId mapId) {

        // Under the lock, the holder's contents are wiped and its subscribers notified. File
        // deletion runs later, outside the lock, on the async runtime.
        synchronized (this) {
            MMKVHolder value = aliveMMKVMapping.get(mapId);
            if (value != null) {
                aliveMMKVMapping.remove(mapId);
                value.mmkv.clearAll();
                value.notifyInstanceInvalid();
            }
        }

        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                // Deletes the object directory of this MapId, which holds the JSON files written
                // by setObject.
                String filePath = CIPUtil.objectFilePath(mapId);
                FileUtil.safeDeleteStorageFile(filePath);

                // 删除沙盒的文件
                filePath = CIPUtil.assetsFilePath(mapId, true);
                FileUtil.safeDeleteStorageFile(filePath);
            }
        });
    }

    /**
     * Returns the shared instance for any MapId equal to this one. The mode is used only when the
     * holder is first created; later callers with a different mode get the existing instance. For
     * example, two operators with channel "a" and the same isStorage and isUserRelated flags share
     * one MMKV.
     */
    MMKV getMMKVInstance(MapId mapId, int mode, IMMKVInstanceSubscriber subscriber) {
        synchronized (this) {
            MMKVHolder mmkvHolder = aliveMMKVMapping.get(mapId);
            if (mmkvHolder == null) {
                MMKV mmkv = MMKV.mmkvWithID(CIPUtil.dataFilePath(mapId), mode);
                mmkvHolder = new MMKVHolder(mmkv);
                aliveMMKVMapping.put(mapId, mmkvHolder);
            }
            //需要subscribe放在同步代码段：
            //  1. 刚将mmkvHolder put进去马上有另外的线程调用了delete，
            //     此时remove要看到的是已经add的subscriber才能收到删除消息
            //  2. 避免程序中两个位置同时调用put/remove
            mmkvHolder.addSubscriber(subscriber);

            return mmkvHolder.mmkv;
        }
    }

}
