/*
 * Holds one process-wide GsonBuilder to which type adapters are added, and lazily builds a shared
 * Gson that writes long values as JSON strings.
 */
package com.meituan.android.mrn.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.lang.reflect.Type;

public class GsonProvider {

    private static GsonProvider provider;

    private final GsonBuilder gsonBuilder;

    private Gson gson;

    private GsonProvider() {
        gsonBuilder = new GsonBuilder();
    }

    public synchronized static GsonProvider getInstance() {
        if (provider == null) {
            provider = new GsonProvider();
        }
        return provider;
    }

    public void addGsonAdapter(Type type, Object adapter) {
        gsonBuilder.registerTypeAdapter(type, adapter);
    }

    public void build() {
        gson =
            gsonBuilder
                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                .create();
    }

    /**
     * Builds only on first use, so adapters added afterwards take effect only after build() is
     * called again.
     */
    public Gson get() {
        if (gson == null) {
            build();
        }
        return gson;
    }

}
