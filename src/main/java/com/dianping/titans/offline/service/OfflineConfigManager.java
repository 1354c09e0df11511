/*
 * Reads and updates per-scope offline configuration records in the offline storage center obtained
 * from KNBConfig. Each record is stored under its scope string and converted through the shared
 * OfflineConfigSerializer. setLastUpdateByScope stamps an existing record with the current time,
 * and canUpdateOfflineBundle compares that stamp with the record's interval to throttle updates. A
 * scope therefore stays updatable until a stamp has been written for it. getAllOfflineConfig and
 * getOfflineConfigByScope read records back without changing them.
 */
package com.dianping.titans.offline.service;

import com.dianping.titans.offline.bean.OfflineConfig;
import com.dianping.titans.offline.utils.OfflineConfigSerializer;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.android.knb.KNBConfig;

import java.util.HashMap;
import java.util.Map;

public class OfflineConfigManager {

    static OfflineConfigSerializer offlineConfigSerializer = new OfflineConfigSerializer();

    public static void setLastUpdateByScope(String scope){
        long now = System.currentTimeMillis();
        CIPStorageCenter storageCenter = KNBConfig.getOfflineCIPStorageCenter();
        OfflineConfig offlineConfig = storageCenter.getObject(scope,
                offlineConfigSerializer);
        // Only a record that already exists gets stamped, so a scope with no stored config stays
        // unstamped after this call.
        if (offlineConfig == null){
            return;
        }
        offlineConfig.setLastUpdate(now);
        storageCenter.setObject(scope, offlineConfig, offlineConfigSerializer);
    }



    public static boolean canUpdateOfflineBundle(String scope) {
        long now = System.currentTimeMillis();
        CIPStorageCenter storageCenter = KNBConfig.getOfflineCIPStorageCenter();
        OfflineConfig offlineConfig = storageCenter.getObject(scope,
                offlineConfigSerializer);

        // A missing record, or one that was never stamped (lastUpdate 0), always allows an update.
        if (offlineConfig == null) {
            return true;
        }
        if (offlineConfig.getLastUpdate() == 0) {
            return true;
        }
        long timeInterval = offlineConfig.getInterval();
        long lastUpdateTime = offlineConfig.getLastUpdate();
        // The comparison is strict. With interval 3600000, lastUpdate 1000 and now 3601000, the
        // gap is exactly 3600000, so this returns false. One millisecond later it returns true.
        if ((now - lastUpdateTime) > timeInterval) {
            return true;
        } else {
            return false;
        }
    }

    public static Map<String, OfflineConfig> getAllOfflineConfig(){
        CIPStorageCenter storageCenter = KNBConfig.getOfflineCIPStorageCenter();
        Map<String, ?> all = storageCenter.getAll();
        Map<String, OfflineConfig> configMap = new HashMap<>();
        OfflineConfigSerializer serializer = new OfflineConfigSerializer();
        for (Map.Entry<String, ?> entry : all.entrySet()){
            String key = entry.getKey();
            Object val = entry.getValue();
            OfflineConfig info;
            // Values read back from getAll arrive either as already-built OfflineConfig objects or
            // as serialized text, so both forms are turned into OfflineConfig here.
            if (val instanceof OfflineConfig){
                info = (OfflineConfig)val;
            }else {
                info = serializer.deserializeFromString((String)val);
            }
            configMap.put(key, info);
        }

        return configMap;
    }

    public static OfflineConfig getOfflineConfigByScope(String scope){
        CIPStorageCenter storageCenter = KNBConfig.getOfflineCIPStorageCenter();
        OfflineConfig offlineConfig = storageCenter.getObject(scope,
                offlineConfigSerializer);

        return offlineConfig;
    }

}
