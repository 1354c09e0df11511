/*
 * Stand-in for the Titans shared storage: values that native code and web pages share under a key. Level 0
 * keeps a value in memory for this process; a higher level also keeps it in the app's preferences.
 */
package com.dianping.titans.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageUtil {

    private static final String PREFS = "titans_shared_storage";

    private static final Map<String, String> mMemoryCache = new ConcurrentHashMap<>();

    public static void putSharedValue(Context context, String key, String value, int level) {
        if (key == null || value == null) {
            return;
        }
        mMemoryCache.put(key, value);
        if (level > 0) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static String getSharedValue(Context context, String key) {
        if (key == null) {
            return null;
        }
        String value = mMemoryCache.get(key);
        return value != null ? value : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
