/*
 * Converts stored offline bundle records to and from JSON strings for the storage layer,
 * delegating both directions to Util's JSON helpers.
 */
package com.dianping.titans.service;

import com.meituan.android.cipstorage.ICIPSerializer;

public class OfflineBundleSerializer implements ICIPSerializer<NetResult.OfflineBundle> {
    @Override
    public NetResult.OfflineBundle deserializeFromString(String s) {
        return Util.fromJson(s, NetResult.OfflineBundle.class);
    }

    @Override
    public String serializeAsString(NetResult.OfflineBundle offlineBundle) {
        return Util.toJsonString(offlineBundle);
    }
}
