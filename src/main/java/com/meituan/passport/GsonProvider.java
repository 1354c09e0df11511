package com.meituan.passport;

import com.google.gson.Gson;

/**
 * The Gson instance of the passport.
 */
public final class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();
    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson get() {
        return gson;
    }
}
