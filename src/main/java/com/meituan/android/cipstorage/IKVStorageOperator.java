/*
 * Typed operations on one channel's key-value data: each setter and remove reports a boolean
 * outcome, each getter takes a fallback of its own type, and getMapID exposes the MapId
 * identifying the store.
 */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

/***
 * 键值存储操作接口，形式参考 SharedPreferences，不含监听接口；
 * 对象的存取由调用方提供的 {@link ICIPSerializer} 完成。
 */
interface IKVStorageOperator {

    boolean setString(String key, String value);

    boolean setBoolean(String key, boolean value);

    boolean setInteger(String key, int value);

    boolean setLong(String key, long value);

    boolean setFloat(String key, float value);

    boolean setDouble(String key, double value);

    String getString(String key, String defVal);

    boolean getBoolean(String key, boolean defVal);

    int getInteger(String key, int defVal);

    long getLong(String key, long defVal);

    float getFloat(String key, float defVal);

    double getDouble(String key, double defVal);

    <T> boolean setObject(String key, T object, ICIPSerializer<T> serializer);

    <T> T getObject(String key, ICIPSerializer<T> serializer);

    boolean setStringSet(String key, Set<String> values);

    Set<String> getStringSet(String key, Set<String> defVal);

    boolean remove(String key);

    boolean removeAll();

    boolean isExist(String key);

    /**
     * The wildcard value type lets entries of different stored types share one map.
     */
    Map<String, ?> getAll();

    MapId getMapID();

}
