package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

/**
 * Key-value store of one channel and config, with change listeners.
 */
interface ICIPStorageOperator {
    boolean setBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    boolean setInteger(String key, int value);

    int getInteger(String key, int defaultValue);

    boolean setLong(String key, long value);

    long getLong(String key, long defaultValue);

    boolean setFloat(String key, float value);

    float getFloat(String key, float defaultValue);

    boolean setDouble(String key, double value);

    double getDouble(String key, double defaultValue);

    boolean setString(String key, String value);

    String getString(String key, String defaultValue);

    boolean setStringSet(String key, Set<String> value);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    <T> boolean setObject(String key, T object, ICIPSerializer<T> serializer);

    <T> T getObject(String key, ICIPSerializer<T> serializer);

    <T> void setObjectAsync(String key, T object, ICIPSerializer<T> serializer, ICIPStorageHandleListener<T> observer);

    <T> void getObjectAsync(String key, ICIPSerializer<T> serializer, ICIPStorageHandleListener<T> observer);

    boolean remove(String key);

    boolean removeAll();

    boolean isExist(String key);

    MapId getMapID();

    Map<String, ?> getAll();

    void registerOnCIPStorageListener(ICIPStorageChangeListener listener);

    void unregisterOnCIPStorageListener(ICIPStorageChangeListener listener);
}
