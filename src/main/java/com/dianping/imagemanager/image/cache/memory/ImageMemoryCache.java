/*
 * Caches decoded bitmaps in memory in two LRU maps: one bounded by the total byte count of its
 * bitmaps and one for the ICON bucket bounded to 50 entries. Call init with a context before first
 * use to size the byte-bounded map from the app's memory class. Otherwise the first put, get or
 * clear builds both maps with 10 MB. get searches the requested bucket first and then the other
 * one, skips bitmaps the caller cannot use, and reports each hit or miss with its lookup time to
 * MonitorUtils.
 */
package com.dianping.imagemanager.image.cache.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.utils.MonitorUtils;

public class ImageMemoryCache {

    private static final String TAG = "ImageMemoryCache";

    private static final int DEFAULT_MEMORY_SIZE = 10 * 1024 * 1024; // 10MB

    private boolean isInited = false;
    private LruCache<String, MemoryCacheEntry> defaultCache;
    private LruCache<String, MemoryCacheEntry> iconCache;

    public static ImageMemoryCache getInstance() {
        return ImageMemoryCacheInnerClass.INSTANCE;
    }

    private static class ImageMemoryCacheInnerClass {
        static final ImageMemoryCache INSTANCE = new ImageMemoryCache();
    }

    private ImageMemoryCache() {
    }

    /**
     * 根据系统的HeapSize初始化图片内存缓存
     * @param context
     */
    public void init(Context context) {
        // Once both maps exist, including when an accessor built them lazily, later init calls
        // change nothing.
        if (!isInited) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The memory class is in megabytes, and shifting by 16 multiplies by 65536, which
                // gives one sixteenth of it in bytes: 256 becomes 16,777,216, or 16 MB.
                int heapSize = am.getMemoryClass() << 16;
                initMemorySize(heapSize);
            } catch (Throwable e) {
                initMemorySize(DEFAULT_MEMORY_SIZE);
            }
        }
    }

    /**
     * Creates the bitmap cache, sized in bytes, and the icon cache.
     *
     * @param maxMemory maximum size of the bitmap cache in bytes
     */
    private void initMemorySize(int maxMemory) {
        defaultCache = new LruCache<String, MemoryCacheEntry>(maxMemory) {

            @Override
            protected int sizeOf(String key, MemoryCacheEntry entry) {
                if (entry == null || entry.bitmap == null) {
                    return 0;
                }
                // The limit is therefore in bytes: a 100x100 ARGB_8888 bitmap counts 40,000.
                return entry.bitmap.getByteCount();
            }
        };
        // 默认缓存50个Icon
        iconCache = new LruCache<>(50);
        isInited = true;
    }

    private LruCache<String, MemoryCacheEntry> defaultCache() {
        // Checking all three conditions means either accessor builds both maps together, so
        // neither map is used before the other exists.
        if (!isInited || defaultCache == null || iconCache == null) {
            initMemorySize(DEFAULT_MEMORY_SIZE);
        }
        return defaultCache;
    }

    private LruCache<String, MemoryCacheEntry> iconCache() {
        if (!isInited || defaultCache == null || iconCache == null) {
            initMemorySize(DEFAULT_MEMORY_SIZE);
        }
        return iconCache;
    }

    public boolean put(String key, CacheBucket bucket, Bitmap bitmap, boolean isSrcAnimatedImage) {
        if (key == null || bitmap == null) {
            return false;
        }

        MemoryCacheEntry entry = new MemoryCacheEntry();
        entry.bitmap = bitmap;
        entry.isSrcAnimatedImage = isSrcAnimatedImage;
        // Any bucket other than ICON, including null, is stored in the byte-bounded map.
        if (CacheBucket.ICON == bucket) {
            iconCache().put(key, entry);
        } else {
            defaultCache().put(key, entry);
        }

        return true;
    }

    public Bitmap get(String key, CacheBucket bucket, boolean excludeRgb565, boolean loadAnimatedImage) {
        if (key == null) {
            return null;
        }
        LruCache<String, MemoryCacheEntry> cache1, cache2;
        // A null or non-ICON bucket is replaced with DEFAULT, so the monitor key built below never
        // dereferences null.
        if (CacheBucket.ICON == bucket) {
            bucket = CacheBucket.ICON;
            cache1 = iconCache();
            cache2 = defaultCache();
        } else {
            bucket = CacheBucket.DEFAULT;
            cache1 = defaultCache();
            cache2 = iconCache();
        }

        long startTime = System.currentTimeMillis();
        Bitmap result = getFromCache(key, cache1, excludeRgb565, loadAnimatedImage);
        // Falling back to the other map still finds an image that was put under a different
        // bucket.
        if (result == null) {
            result = getFromCache(key, cache2, excludeRgb565, loadAnimatedImage);
        }
        long costTime = System.currentTimeMillis() - startTime;
        // The key is named after the bucket, for example memCacheHit.icon. The code sent is 200
        // for a hit and -1 for a miss.
        MonitorUtils.monitorInCustomSampling("memCacheHit." + bucket.toString().toLowerCase(), result != null ? 200 : -1, 0, 0, (int) costTime, 5, 10000);
        return result;
    }

    private Bitmap getFromCache(String key, LruCache<String, MemoryCacheEntry> target, boolean excludeRgb565, boolean loadAnimatedImage) {
        MemoryCacheEntry entry = target.get(key);
        Bitmap result = null;
        if (entry != null && entry.bitmap != null) {
            Bitmap bitmap = entry.bitmap;
            // Recycled bitmaps are removed so they are never returned again. RGB_565 bitmaps and
            // bitmaps from animated sources stay cached and only count as a miss for a caller that
            // excludes them.
            if (bitmap.isRecycled()) {
                target.remove(key);
            } else if (excludeRgb565 && bitmap.getConfig() == Bitmap.Config.RGB_565) { // rgb565 excluded
            } else if (!loadAnimatedImage && entry.isSrcAnimatedImage) { // animated image excluded
            } else {
                result = bitmap;
            }
        }
        return result;
    }

    public void clear() {
        defaultCache().evictAll();
        iconCache().evictAll();
    }

}
