/*
 * Stand-in for the union-id SDK (a device identifier service). The id is a random one made on this device
 * the first time it is asked for and kept in its preferences; no server is asked.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UnionIdHandler {

    private static UnionIdHandler instance;

    private final SharedPreferences prefs;

    private UnionIdHandler(Context context) {
        prefs = context.getSharedPreferences("unionid", Context.MODE_PRIVATE);
    }

    public static synchronized UnionIdHandler getSingleInstance(Context context) {
        if (instance == null) {
            instance = new UnionIdHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The stored id, or "" when none was made yet. */
    public String getUnionIdFromLocal() {
        return prefs.getString("unionid", "");
    }

    public void getUnionId(IUnionIdCallback callback) {
        String id;
        synchronized (this) {
            id = getUnionIdFromLocal();
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("unionid", id).apply();
            }
        }
        if (callback != null) {
            callback.onCall(id);
        }
    }
}
