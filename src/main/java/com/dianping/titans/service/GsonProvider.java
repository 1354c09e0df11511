package com.dianping.titans.service;

import com.google.gson.Gson;

/**
 * The one Gson of the offline service.
 */
final class GsonProvider {

    private static final Gson GSON = new Gson();

    static Gson getGson() {
        return GSON;
    }
}
