package com.meituan.android.common.dfingerprint.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device fingerprint id the server gave, with the time it expires.
 */
public class EncStore {
    private static EncStore instance;
    private final SharedPreferences sp;

    private EncStore(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sec_dfp_store", Context.MODE_PRIVATE);
    }

    public static synchronized EncStore getInstance(Context context) {
        if (instance == null) {
            instance = new EncStore(context);
        }
        return instance;
    }

    public String getDfp() {
        return sp.getString("dfp", null);
    }

    /** -1 when no id is stored. */
    public long getExpireTime() {
        return sp.getLong("expire_time", -1);
    }

    public boolean isOutDate() {
        return getExpireTime() < System.currentTimeMillis();
    }

    public void setDfp(String dfp, long expireTime) {
        sp.edit().putString("dfp", dfp).putLong("expire_time", expireTime).apply();
    }
}
