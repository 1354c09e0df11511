package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fallback of CIPStorageCenter when the native key-value engine is not loaded: one
 * SharedPreferences file per channel and config ("cips_<channel>_<config>"). Doubles are kept as
 * their long bits.
 */
class SPStorage {
    private final String channel;
    private final Map<SharedPreferences, Map<ICIPStorageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener>>
            listeners = new HashMap<>();

    SPStorage(String channel) {
        this.channel = channel;
    }

    private SharedPreferences sp(CIPStorageConfig config) {
        String user = config.isUserRelated && CIPStorageContext.userId != null ? "_" + CIPStorageContext.userId : "";
        return CIPStorageContext.context.getSharedPreferences("cips_" + channel + "_" + config + user,
                Context.MODE_PRIVATE);
    }

    void setBoolean(String key, boolean value, CIPStorageConfig config) {
        sp(config).edit().putBoolean(key, value).apply();
    }

    boolean getBoolean(String key, boolean defValue, CIPStorageConfig config) {
        return sp(config).getBoolean(key, defValue);
    }

    void setInteger(String key, int value, CIPStorageConfig config) {
        sp(config).edit().putInt(key, value).apply();
    }

    int getInteger(String key, int defValue, CIPStorageConfig config) {
        return sp(config).getInt(key, defValue);
    }

    void setLong(String key, long value, CIPStorageConfig config) {
        sp(config).edit().putLong(key, value).apply();
    }

    long getLong(String key, long defValue, CIPStorageConfig config) {
        return sp(config).getLong(key, defValue);
    }

    void setFloat(String key, float value, CIPStorageConfig config) {
        sp(config).edit().putFloat(key, value).apply();
    }

    float getFloat(String key, float defValue, CIPStorageConfig config) {
        return sp(config).getFloat(key, defValue);
    }

    void setDouble(String key, double value, CIPStorageConfig config) {
        sp(config).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    double getDouble(String key, double defValue, CIPStorageConfig config) {
        SharedPreferences sp = sp(config);
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : defValue;
    }

    void setString(String key, String value, CIPStorageConfig config) {
        sp(config).edit().putString(key, value).apply();
    }

    String getString(String key, String defValue, CIPStorageConfig config) {
        return sp(config).getString(key, defValue);
    }

    void setStringSet(String key, Set<String> values, CIPStorageConfig config) {
        sp(config).edit().putStringSet(key, values).apply();
    }

    Set<String> getStringSet(String key, Set<String> defValues, CIPStorageConfig config) {
        return sp(config).getStringSet(key, defValues);
    }

    boolean isExist(String key, CIPStorageConfig config) {
        return sp(config).contains(key);
    }

    void remove(String key, CIPStorageConfig config) {
        sp(config).edit().remove(key).apply();
    }

    void registerCIPStorageChangeListener(final ICIPStorageChangeListener listener, final CIPStorageConfig config) {
        SharedPreferences.OnSharedPreferenceChangeListener spListener =
                (prefs, key) -> listener.onStorageChanged(channel, config, key);
        SharedPreferences storage = sp(config);
        synchronized (listeners) {
            Map<ICIPStorageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> byListener =
                    listeners.get(storage);
            if (byListener == null) {
                byListener = new HashMap<>();
                listeners.put(storage, byListener);
            }
            byListener.put(listener, spListener);
        }
        storage.registerOnSharedPreferenceChangeListener(spListener);
    }

    void unregisterCIPStorageChangeListener(ICIPStorageChangeListener listener, CIPStorageConfig config) {
        SharedPreferences.OnSharedPreferenceChangeListener spListener;
        SharedPreferences storage = sp(config);
        synchronized (listeners) {
            Map<ICIPStorageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> byListener =
                    listeners.get(storage);
            spListener = byListener != null ? byListener.remove(listener) : null;
            if (byListener != null && byListener.isEmpty()) {
                listeners.remove(storage);
            }
        }
        if (spListener != null) {
            storage.unregisterOnSharedPreferenceChangeListener(spListener);
        }
    }

    void removeObject(List<CIPStorageConfig> configs) {
        for (CIPStorageConfig config : configs) {
            sp(config).edit().clear().apply();
        }
    }

    void removeStorageObject() {
        removeObject(CIPStorageConfig.getAllStorageConfigList());
    }

    void removeCacheObject() {
        removeObject(CIPStorageConfig.getAllCacheConfigList());
    }

    void removeUserData() {
        removeObject(CIPStorageConfig.getAllUserConfigList());
    }

    void removeNonUserObject() {
        removeObject(CIPStorageConfig.getAllNonUserConfigList());
    }

    void removeChannelObject() {
        removeObject(CIPStorageConfig.getAllConfigList());
    }
}
