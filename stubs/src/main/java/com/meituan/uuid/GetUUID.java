// Stand-in for the device id SDK (com.meituan.uuid.GetUUID): the id server is not reachable
// here, so the id is made on the device once (random) and kept in the app's preferences.
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.HttpClient;

import java.util.UUID;

public class GetUUID {
    private static final GetUUID instance = new GetUUID();
    private HttpClient httpClient;
    private CustomParamsProvider paramsProvider;

    public static GetUUID getInstance() {
        return instance;
    }

    public static void init(HttpClient client, CustomParamsProvider provider) {
        instance.httpClient = client;
        instance.paramsProvider = provider;
    }

    public synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uuid_store", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
