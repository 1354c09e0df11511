package com.dianping.titans.service;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.ICIPSerializer;

/**
 * Stores any T as JSON text through Util's Gson helpers.
 */
public class ConfigSerializer<T> implements ICIPSerializer<T> {
    @Override
    public T deserializeFromString(final String string) {
        return Util.fromJson(string, new TypeToken<T>(){}.getType());
    }

    @Override
    public String serializeAsString(final T config) {
        return Util.toJsonString(config);
    }
}
