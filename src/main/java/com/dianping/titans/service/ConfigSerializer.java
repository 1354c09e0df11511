package com.dianping.titans.service;

import com.meituan.android.cipstorage.ICIPSerializer;

import java.lang.reflect.Type;

/**
 * Stores any T as JSON text through Util's Gson helpers. The type is given at construction, since
 * T itself is erased.
 */
public class ConfigSerializer<T> implements ICIPSerializer<T> {
    private final Type type;

    public ConfigSerializer(Type type) {
        this.type = type;
    }

    @Override
    public T deserializeFromString(final String string) {
        return Util.fromJson(string, type);
    }

    @Override
    public String serializeAsString(final T config) {
        return Util.toJsonString(config);
    }
}
