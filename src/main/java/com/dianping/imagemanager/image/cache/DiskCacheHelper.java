package com.dianping.imagemanager.image.cache;

import android.content.Context;

import com.dianping.imagemanager.image.cache.disklrucache.DiskLruCacheWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image disk caches, one per cache bucket, under the app's cache directory.
 */
public class DiskCacheHelper {
    private static final int MAX_SIZE = 50 * 1024 * 1024;
    private static DiskCache defaultCache;
    private static DiskCache iconCache;

    public static synchronized void init(Context context) {
        if (defaultCache == null) {
            defaultCache = new DiskLruCacheWrapper(context, "dpimage_default", MAX_SIZE);
            iconCache = new DiskLruCacheWrapper(context, "dpimage_icon", MAX_SIZE / 5);
        }
    }

    private static DiskCache cache(CacheBucket bucket) {
        return bucket == CacheBucket.ICON ? iconCache : defaultCache;
    }

    public static File get(CacheBucket bucket, String key) {
        DiskCache cache = cache(bucket);
        return cache == null || key == null ? null : cache.get(key);
    }

    /**
     * Moves the downloaded file at path into the bucket under key. Returns the cached file's path,
     * or path itself when it could not be cached.
     */
    public static String put(final String path, CacheBucket bucket, String key) {
        DiskCache cache = cache(bucket);
        if (cache == null || key == null || path == null) {
            return path;
        }
        cache.put(key, new DiskCache.Writer() {
            @Override
            public boolean write(File file) {
                return copy(new File(path), file);
            }
        });
        File cached = cache.get(key);
        if (cached == null) {
            return path;
        }
        new File(path).delete();
        return cached.getPath();
    }

    public static void clearDiskCacheFiles() {
        if (defaultCache != null) {
            defaultCache.clear();
            iconCache.clear();
        }
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
