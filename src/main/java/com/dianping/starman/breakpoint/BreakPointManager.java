/*
 * Stores download breakpoint records on disk in a DiskLruCache under the app cache directory, one
 * JSON string per download id. instance(context) creates the singleton and opens the cache once.
 * If opening fails, isOpen stays false, and update and remove then do nothing while get returns
 * null. Records are serialized and parsed by BreakPointUtil, so get hands back a model drawn from
 * the BreakPointFlyWeightManager pool.
 */
package com.dianping.starman.breakpoint;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.starman.action.BreakPointCacheAction;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class BreakPointManager implements BreakPointCacheAction {

    private static final String STARMAN_NAME = "starman";
    private static final String VERSION_PATH = "_v1";
    private static final int VERSION = 1;
    private static final int VALUE_COUNT = 1;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; past this size the cache evicts its least recently used
     * entries.
     */
    private static final int MAXSIZE = 50 * 1024 * 1024;

    private boolean isOpen = false;
    private DiskLruCache diskLruCache;

    private static BreakPointManager instance;

    private BreakPointManager() {

    }

    private void init(Context context) {
        // Yields the directory starman_v1 inside the app's cache directory.
        File cacheFile = new File(context.getCacheDir(), STARMAN_NAME + VERSION_PATH);

        try {
            diskLruCache = DiskLruCache.open(cacheFile, VERSION, VALUE_COUNT, MAXSIZE);
            isOpen = true;
        } catch (IOException e) {
            e.printStackTrace();
            isOpen = false;
        }
    }

    public static BreakPointManager instance(Context context) {
        if (instance == null) {
            synchronized (BreakPointManager.class) {
                if (instance == null) {
                    instance = new BreakPointManager();
                    // The context is only used on this first call; later calls ignore their
                    // argument.
                    instance.init(context);
                }
            }
        }

        return instance;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void update(BreakPointModel breakPointModel) {
        if (!isOpen) {
            return;
        }

        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;

        // The download id is the cache key, so saving the same id again overwrites the earlier
        // record.
        String key = String.valueOf(breakPointModel.getId());
        String cacheToString = BreakPointUtil.buildBreakPointModelByObject(breakPointModel);

        try {
            // edit returns null while another edit of the same key is in progress, and this update
            // is then skipped.
            editor = diskLruCache.edit(key);
            if (editor != null) {
                // Index 0 is the only value slot, because the cache was opened with VALUE_COUNT 1.
                outputStream = editor.newOutputStream(0);
                outputStream.write(cacheToString.getBytes());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public BreakPointModel get(String id) {
        if (!isOpen) {
            return null;
        }

        BreakPointModel breakPointModel = null;
        String key = String.valueOf(id);

        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            // A missing key gives a null snapshot. An empty string, or one that does not parse,
            // leaves the result null.
            String result = snapshot != null ? snapshot.getString(0) : null;
            if (!TextUtils.isEmpty(result)) {
                breakPointModel = BreakPointUtil.parseBreakPointModelByString(result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return breakPointModel;
    }

    @Override
    public void remove(String id) {
        if (!isOpen) {
            return;
        }

        try {
            diskLruCache.remove(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
