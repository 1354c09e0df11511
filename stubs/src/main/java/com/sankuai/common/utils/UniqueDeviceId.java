// Stand-in for the common utils' device id (com.sankuai.common.utils.UniqueDeviceId): a random id
// made once and kept in the app's preferences.
package com.sankuai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UniqueDeviceId {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("unique_device_id", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
