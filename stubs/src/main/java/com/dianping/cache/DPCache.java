/*
 * Stand-in for the Dianping disk cache: entries kept as files under the app's cache folder, one folder per
 * category; an entry older than the lifetime a reader passes counts as absent. Parcelables are stored as
 * their marshalled parcel.
 */
package com.dianping.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DPCache {

    public interface OnGetListener<T> {
        void onGetFinish(String key, T value);
    }

    private static DPCache instance;

    private final File root;
    private final Set<String> ignoredCategories = new HashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DPCache(Context context) {
        root = new File(context.getCacheDir(), "dpcache");
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DPCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static DPCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DPCache.init(context) has not been called");
        }
        return instance;
    }

    private File file(String key, String category) {
        String name = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(new File(root, category), name);
    }

    private File liveFile(String key, String category, long cacheTime) {
        if (key == null || category == null) {
            return null;
        }
        File f = file(key, category);
        if (!f.isFile()) {
            return null;
        }
        if (System.currentTimeMillis() - f.lastModified() > cacheTime) {
            f.delete();
            return null;
        }
        return f;
    }

    public synchronized boolean put(String key, String category, byte[] data, long cacheTime, boolean sync) {
        if (key == null || category == null || data == null) {
            return false;
        }
        File f = file(key, category);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean put(String key, String category, byte[] data, long cacheTime) {
        return put(key, category, data, cacheTime, true);
    }

    public boolean put(String key, String category, Parcelable value, long cacheTime) {
        if (value == null) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, category, parcel.marshall(), cacheTime, true);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized byte[] getBytes(String key, String category, long cacheTime) {
        File f = liveFile(key, category, cacheTime);
        return f == null ? null : read(f);
    }

    public void getBytes(final String key, final String category, final long cacheTime, final OnGetListener<byte[]> listener) {
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] bytes = getBytes(key, category, cacheTime);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinish(key, bytes);
                    }
                });
            }
        });
    }

    public <T> T getParcelable(String key, String category, long cacheTime, Parcelable.Creator<T> creator) {
        byte[] bytes = getBytes(key, category, cacheTime);
        return bytes == null ? null : unmarshall(bytes, creator);
    }

    public synchronized String getCachedFilePath(String key, String category, long cacheTime) {
        File f = liveFile(key, category, cacheTime);
        return f == null ? null : f.getPath();
    }

    public synchronized boolean diskContainsKey(String key, String category, long cacheTime) {
        return liveFile(key, category, cacheTime) != null;
    }

    public synchronized List<File> getFilesByCategory(String category, long cacheTime) {
        List<File> files = new ArrayList<>();
        File[] all = new File(root, category).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && System.currentTimeMillis() - f.lastModified() <= cacheTime) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    public synchronized boolean remove(String key, String category) {
        return key != null && category != null && file(key, category).delete();
    }

    public boolean remove(String key, String category, long cacheTime) {
        return remove(key, category);
    }

    public synchronized void clearByCategory(String category) {
        File[] all = new File(root, category).listFiles();
        if (all != null) {
            for (File f : all) {
                f.delete();
            }
        }
    }

    public void clearByCategory(String category, boolean sync, boolean all) {
        clearByCategory(category);
    }

    /** Marks a category whose entries are kept when expired entries are cleared. */
    public synchronized void addIgnoreCategoryWhileClearExpiredCache(String category) {
        ignoredCategories.add(category);
    }

    private static byte[] read(File f) {
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
