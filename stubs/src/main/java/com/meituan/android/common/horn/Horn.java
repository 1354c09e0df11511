// Stand-in for the remote config SDK (com.meituan.android.common.horn.Horn): configs are fetched
// from no server; each registered type is answered from its cache, which stays empty (a callback
// gets enable=false, result=null).
package com.meituan.android.common.horn;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Horn {
    private static SharedPreferences cache;

    public static synchronized void init(Context context) {
        if (cache == null) {
            cache = context.getApplicationContext().getSharedPreferences("horn_cache", Context.MODE_PRIVATE);
        }
    }

    public static String accessCache(String type) {
        return cache == null ? null : cache.getString(type, null);
    }

    public static void register(String type, HornCallback callback) {
        register(type, callback, null);
    }

    public static void register(String type, HornCallback callback, Map<String, Object> params) {
        String cached = accessCache(type);
        callback.onChanged(cached != null, cached);
    }
}
