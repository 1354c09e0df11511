/*
 * Adapts one or two DiskLruCache stores, one under the app's internal cache directory and one
 * under its external cache directory, to the DiskCache interface. Reads, deletes, clearing and
 * expiry cleaning walk every open store, external first when the environment flags allow it.
 * Writes go to a single store: external when allowed, otherwise internal. Stores are opened lazily
 * on first use, and clear drops them so the next call reopens them.
 */
package com.dianping.imagemanager.image.cache.disklrucache;

import android.content.Context;
import android.util.Log;

import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.image.cache.DiskCache;
import com.dianping.imagemanager.utils.CodeLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiskLruCacheWrapper implements DiskCache {
    private static final String TAG = "DiskLruCacheWrapper";
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private final String path;
    private final int maxSize;
    private File directory;
    private File externalDirectory;

    private DiskLruCache diskLruCache;
    private DiskLruCache diskLruExternalCache;

    private final DiskCacheWriteLocker writeLocker = new DiskCacheWriteLocker();
    private Context context;

    public DiskLruCacheWrapper(Context context, String path, int maxSize) {
        this.context = context;
        this.path = path;
        this.maxSize = maxSize;
    }

    /**
     * Picks the one store that receives writes; synchronized so two threads cannot both open the
     * same store lazily.
     */
    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (isExternalCan()) {
            return getDiskLruExternalCache();
        } else {
            return getDiskLruCache();
        }
    }

    /**
     * External comes first, so get returns the external copy when both stores hold the key.
     */
    private synchronized List<DiskLruCache> getAllDiskCache() throws IOException {
        List<DiskLruCache> caches = new ArrayList<DiskLruCache>();
        if (isExternalCan()) {
            caches.add(getDiskLruExternalCache());
        }
        caches.add(getDiskLruCache());
        return caches;
    }

    /**
     * Not synchronized itself; it relies on being called only from the synchronized getters. The
     * opened instance is reused until resetDiskCache nulls it.
     */
    private DiskLruCache getDiskLruCache() throws IOException {
        if (diskLruCache == null) {
            directory = new File(context.getCacheDir(), path);
            diskLruCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize);
        }
        return diskLruCache;
    }

    private DiskLruCache getDiskLruExternalCache() throws IOException {
        if (diskLruExternalCache == null) {
            externalDirectory = new File(context.getExternalCacheDir(), path);
            diskLruExternalCache = DiskLruCache.open(externalDirectory, APP_VERSION, VALUE_COUNT, maxSize);
        }
        return diskLruExternalCache;
    }

    private boolean isExternalCan() {
        return DPImageEnvironment.getInstance().externalCacheAvailable
                && DPImageEnvironment.getInstance().externalCacheOpen;
    }

    /**
     * Nulling both references makes the next getter reopen fresh stores in the same directories.
     */
    private synchronized void resetDiskCache() {
        diskLruCache = null;
        diskLruExternalCache = null;
    }

    @Override
    public File get(String key) {
        File result = null;
        try {
            // The first store that has the key wins, and the loop stops there.
            for (DiskLruCache cache : getAllDiskCache()) {
                DiskLruCache.Value value = cache.get(key);
                if (value != null) {
                    result = value.getFile(0);
                    break;
                }
            }
            if (result != null) {
                // Refreshes the file's modification time to now, truncated to whole seconds, e.g.
                // 12345 ms becomes 12000.
                result.setLastModified(System.currentTimeMillis() / 1000 * 1000);
            }

        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Unable to get from disk cache", e);
            }
        }
        return result;
    }

    @Override
    public void put(String key, Writer writer) {
        // The key's lock is held across edit, write and commit, and is released in the outer
        // finally even when opening or editing throws.
        writeLocker.acquire(key);
        try {
            DiskLruCache diskCache = getDiskCache();
            DiskLruCache.Editor editor = diskCache.edit(key);
            // With no editor nothing is written; the failure is only logged and the caller is not
            // told.
            if (editor != null) {
                try {
                    File file = editor.getFile(0);
                    // A false result leaves the edit uncommitted, so the finally below aborts it.
                    if (writer.write(file)) {
                        editor.commit();
                    } else {
                        CodeLogUtils.e(DiskLruCacheWrapper.class, "writer.write failed!");
                    }
                } finally {
                    // Runs on success, on failure and when write throws, so an edit is never left
                    // open.
                    editor.abortUnlessCommitted();
                }
            } else {
                CodeLogUtils.e(DiskLruCacheWrapper.class, "editor == null!");
            }
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Unable to put to disk cache", e);
            }
            CodeLogUtils.e(DiskLruCacheWrapper.class, "Unable to put to disk cache!");
        } finally {
            writeLocker.release(key);
        }
    }

    @Override
    public void delete(String key) {
        try {
            // Removes the key from every store, so a copy in the other directory does not outlive
            // the delete.
            for (DiskLruCache cache : getAllDiskCache()) {
                cache.remove(key);
            }
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Unable to delete from disk cache", e);
            }
        }
    }

    @Override
    public synchronized void clear() {
        try {
            for (DiskLruCache cache : getAllDiskCache()) {
                cache.delete();
            }
            // Reached only if every delete succeeded; after an IOException the old references stay
            // in place.
            resetDiskCache();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Unable to clear disk cache", e);
            }
        }
    }

    @Override
    public long size() {
        long result = 0l;
        // Reads the fields without opening anything, so a store not yet opened counts as 0.
        // Copying each field to a local keeps the null check and the size call on the same object.
        DiskLruCache cache = diskLruCache;
        result += cache != null ? cache.size() : 0l;
        DiskLruCache externalCache = diskLruExternalCache;
        result += externalCache != null ? externalCache.size() : 0l;
        return result;
    }

    /**
     * 根据天数清理缓存
     */
    public void cleanExpiredCacheByDays(int days) {
        try {
            // An IOException skips the remaining stores and is only printed, not rethrown.
            for (DiskLruCache cache : getAllDiskCache()) {
                cache.cleanExpiredCacheByDays(days);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
