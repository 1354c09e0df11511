/*
 * Converts OfflineConfig to and from JSON text through Util's Gson helpers, so the storage center
 * can persist it. The anonymous TypeToken supplies the concrete target type for reading.
 */
package com.dianping.titans.offline.utils;

import com.dianping.titans.offline.bean.OfflineConfig;
import com.dianping.titans.service.Util;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.ICIPSerializer;

public class OfflineConfigSerializer implements ICIPSerializer<OfflineConfig> {

    @Override
    public OfflineConfig deserializeFromString(String s) {
        return Util.fromJson(s,
                new TypeToken<OfflineConfig>(){}.getType());
    }

    @Override
    public String serializeAsString(OfflineConfig offlineConfig) {
        return Util.toJsonString(offlineConfig);
    }
}
