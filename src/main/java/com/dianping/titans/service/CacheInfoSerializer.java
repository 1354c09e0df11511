/*
 * Converts CacheInfo to and from JSON text through Util's Gson helpers, so the storage center can
 * persist cache records.
 */
package com.dianping.titans.service;

import com.meituan.android.cipstorage.ICIPSerializer;

public class CacheInfoSerializer implements ICIPSerializer<CacheInfo> {
    @Override
    public CacheInfo deserializeFromString(String string) {
        return Util.fromJson(string, CacheInfo.class);
    }

    @Override
    public String serializeAsString(CacheInfo cacheInfo) {
        return Util.toJsonString(cacheInfo);
    }
}
