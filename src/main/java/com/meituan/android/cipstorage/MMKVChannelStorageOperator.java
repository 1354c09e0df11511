/*
 * Provides typed key-value access for one MapId on top of the MMKV instance shared through
 * MMKVChannelStorageManager. Each public method is synchronized on this operator, rejects empty
 * keys and keys that start with the object prefix, and goes through ensureMMKVInstance. That
 * method reopens the instance after the manager clears it through onInstanceInvalid, and stamps
 * the MapId's access time. An object is stored as an MMKV entry under the prefixed key, whose
 * value is a file path, plus a JSON file at that path. setObject, getObject, remove, isExist and
 * getAll translate between the two parts.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class MMKVChannelStorageOperator implements IKVStorageOperator, IMMKVInstanceSubscriber {

    /**
     * The prefix is reserved for object entries, and checkKey rejects caller keys that start with
     * it, so a plain key can never overwrite an object's path entry.
     */
    private static final String KEY_PREFIX_FOR_OBJECT = "::Object::";

    /**
     * Set to null by onInstanceInvalid and filled again lazily; volatile so the null written by
     * the notifying thread is seen.
     */
    private volatile MMKV mmkv;

    private final MapId mapId;
    private final int mode;

    /**
     * MMKVChannelStorageOperator
     *
     * @param mapId mapId不能为null
     */
    public MMKVChannelStorageOperator(MapId mapId, int mode) {
        if (mapId == null) {
            throw new CIPRuntimeException((short) 1, "mapId can't be null");
        }

        this.mapId = mapId;
        this.mode = mode;
    }

    /** ensure MMKV instance available and update lru timestamp */
    private synchronized MMKV ensureMMKVInstance() {
        // The manager also subscribes this operator to the holder, which is how invalidation
        // reaches onInstanceInvalid.
        if (mmkv == null) {
            mmkv = MMKVChannelStorageManager.instance().getMMKVInstance(this.mapId, this.mode, this);
        }
        // Every read and write records the current uptime on the shared MapId, even when the
        // instance was already open.
        mapId.updateTime();
        return mmkv;
    }

    /**
     * For example, null and "" give false, "::Object::a" gives false, and "a" gives true. Rejected
     * keys make setters return false and getters return their default.
     */
    private boolean checkKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (key.startsWith(KEY_PREFIX_FOR_OBJECT)) {
            return false;
        }
        return true;
    }

    @Override
    public synchronized MapId getMapID() {
        return mapId;
    }

    @Override
    public synchronized boolean setBoolean(String key, boolean value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeBool(key, defaultValue);
    }

    @Override
    public synchronized boolean setInteger(String key, int value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized int getInteger(String key, int defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeInt(key, defaultValue);
    }

    @Override
    public synchronized boolean setLong(String key, long value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized long getLong(String key, long defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeLong(key, defaultValue);
    }

    @Override
    public synchronized boolean setFloat(String key, float value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized float getFloat(String key, float defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeFloat(key, defaultValue);
    }

    @Override
    public synchronized boolean setDouble(String key, double value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized double getDouble(String key, double defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeDouble(key, defaultValue);
    }

    @Override
    public synchronized boolean setString(String key, String value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeString(key, defaultValue);
    }

    @Override
    public synchronized boolean setStringSet(final String key, final Set<String> value) {
        if (!checkKey(key)) {
            return false;
        }
        return ensureMMKVInstance().encode(key, value);
    }

    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (!checkKey(key)) {
            return defaultValue;
        }
        return ensureMMKVInstance().decodeStringSet(key, defaultValue);
    }

    @Override
    public synchronized <T> boolean setObject(String key, final T val, final ICIPSerializer<T> serializer) {
        // Rejects a null value or a null serializer along with bad keys, without touching MMKV.
        if (!checkKey(key) || val == null || serializer == null) {
            return false;
        }

        // The file is placed under the MapId's object path and named from CIPUtil.md5 of the key
        // bytes, so it depends only on the key.
        final String filePath = objectPath(key);
        final String objectKey = transformObjectKey(key);
        // The arrays let the anonymous callback record results that the method reads after encode
        // returns. The method returns true only when both the MMKV entry and the file write
        // succeeded.
        final boolean[] ret = new boolean[2]; // 0 写入MMKV的结果，1 写入文件的结果
        ret[0] = ensureMMKVInstance().encode(objectKey, filePath, new MMKV.ICallBack() {
            @Override
            public void callback(boolean result) {
                // 写入MMKV成功后再写入文件
                if (result) {
                    // The JSON file is written only after the MMKV entry reports success.
                    ret[1] = JsonStorage.saveJsonSync(CIPStorageContext.context, filePath, serializer.serializeAsString(val));
                }
            }
        });
        return ret[0] && ret[1];
    }

    @Override
    public synchronized <T> T getObject(final String key, final ICIPSerializer<T> serializer) {
        if (!checkKey(key) || serializer == null) {
            return null;
        }
        // The SparseArray serves as a mutable slot for the callback. If MMKV reports failure
        // nothing is stored, and get(0, null) returns null.
        final SparseArray<T> ret = new SparseArray<T>(1); //模拟成员引用改变
        ensureMMKVInstance().decodeString(transformObjectKey(key), null, new MMKV.ICallBack() {
            @Override
            public void callback(boolean result) {

                // 如果是MMKV返回的失败结果，直接返回
                if (!result) {
                    return;
                }
                // The file path is recomputed from the key rather than taken from the stored
                // entry.
                String json = JsonStorage.loadJsonSync(CIPStorageContext.context, objectPath(key));
                ret.put(0, serializer.deserializeFromString(json));
            }
        });
        return ret.get(0, null);
    }

    @Override
    public synchronized boolean remove(String key) {
        if (!checkKey(key)) {
            return false;
        }

        final String objectKey = transformObjectKey(key);

        // 不管oldKey是否存在，都去删一次
        ensureMMKVInstance().removeValueForKey(key, null);

        // The object entry is removed with a callback that deletes the backing JSON file when MMKV
        // reports success.
        ensureMMKVInstance().removeValueForKey(objectKey, new MMKV.ICallBack() {
            @Override
            public void callback(boolean result) {
                if (result) {
                    FileUtil.safeDeleteStorageFile(ensureMMKVInstance().decodeString(objectKey));
                }
            }
        });
        // Returns true for any key that passes checkKey, whether or not something was stored under
        // it.
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        // Opening the instance first ensures a holder is mapped, so the manager wipes its contents
        // with clearAll before it deletes the files.
        ensureMMKVInstance();
        MMKVChannelStorageManager.instance().remove(mapId);
        return true;
    }

    @Override
    public synchronized boolean isExist(String key) {
        if (!checkKey(key)) {
            return false;
        }
        // A key counts as present if it holds either a plain value or an object entry.
        return ensureMMKVInstance().containsKey(key) || ensureMMKVInstance().containsKey(transformObjectKey(key));
    }

    @Override
    public synchronized void onInstanceInvalid() {
        // Because this method is synchronized, the reference is cleared only between this
        // operator's calls, never in the middle of one.
        mmkv = null;
    }

    private String objectPath(String key) {
        return CIPUtil.objectFilePath(mapId) + CIPUtil.md5(key.getBytes());
    }

    private String transformObjectKey(String key) {
        return KEY_PREFIX_FOR_OBJECT + key;
    }

    @Override
    public synchronized Map<String, ?> getAll() {

        // Object entries are rewritten under their plain names. For example, "::Object::foo" with
        // a path value becomes "foo" mapped to the JSON string loaded from that file, not to a
        // deserialized object.
        final HashMap<String, Object> all = new HashMap<>();
        ensureMMKVInstance().getAll(all, new MMKV.ICallBack() {

            @Override
            public void callback(boolean result) {
                // On failure the map is returned as MMKV left it, including any prefixed entries.
                if (!result){
                    return;
                }

                Iterator<?> iterator = all.entrySet().iterator();
                // Converted values are collected separately and merged only after the iteration
                // ends, so the map is not changed while it is being iterated. The merge overwrites
                // a plain value with the same name.
                Map<String, Object> objectValues = new HashMap<String, Object>();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String entryKey = (String) entry.getKey();

                    // 从all里面移除objects对应映射的文件的key value
                    if (entryKey.startsWith(KEY_PREFIX_FOR_OBJECT)) {
                        String objectPath = entry.getValue().toString();
                        String objectval = JsonStorage.loadJsonSync(CIPStorageContext.context, objectPath);
                        objectValues.put(entryKey.substring(KEY_PREFIX_FOR_OBJECT.length()), objectval);

                        iterator.remove();
                    }
                }
                all.putAll(objectValues);
            }
        });

        return all;
    }
}
