/*
 * Hands out one GPCacheImpl per bucket, created on first request and reused afterward. init sets
 * up DPCache once and registers every bucket's subFolder as a category that expired-cache cleanup
 * skips. The hasInited flag turns repeated init calls into no-ops.
 */
package com.dianping.gryphon;

import android.content.Context;

import com.dianping.cache.DPCache;

import java.util.HashMap;

public class GPCacheWrapper {

    private static HashMap<GPCacheBucket, GPCache> bucketCacheHashMap = new HashMap<GPCacheBucket, GPCache>();


    static boolean hasInited = false;

    public static GPCache getInstance(GPCacheBucket bucket) {
        // A null bucket maps to DEFAULT, so it shares that bucket's instance.
        if (bucket == null) {
            bucket = GPCacheBucket.DEFAULT;
        }
        GPCache value = bucketCacheHashMap.get(bucket);
        if (value == null) {
            value = new GPCacheImpl(bucket);
            bucketCacheHashMap.put(bucket, value);
        }
        return value;
    }


    public static void init(Context context) {
        if (!hasInited) {
            DPCache.init(context);
            /*
             * 不清理 gryphon 下子目录的cache
             */
            GPCacheBucket[] bucketArr = GPCacheBucket.values();
            for (GPCacheBucket bucket : bucketArr) {
                DPCache.getInstance().addIgnoreCategoryWhileClearExpiredCache(bucket.subFolder);
            }
            hasInited = true;
        }
    }

}
