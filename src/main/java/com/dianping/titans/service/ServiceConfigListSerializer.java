package com.dianping.titans.service;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.ICIPSerializer;

import java.util.List;

/**
 * Stores a scope's service configs as JSON text.
 */
public class ServiceConfigListSerializer implements ICIPSerializer<List<ServiceConfig>> {
    @Override
    public List<ServiceConfig> deserializeFromString(String string) {
        return Util.fromJson(string, new TypeToken<List<ServiceConfig>>(){}.getType());
    }

    @Override
    public String serializeAsString(List<ServiceConfig> configs) {
        return Util.toJsonString(configs);
    }
}
