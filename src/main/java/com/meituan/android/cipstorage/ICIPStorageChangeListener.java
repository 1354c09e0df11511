package com.meituan.android.cipstorage;

/**
 * Told when a key of a channel changes, or when all of it is removed.
 */
public interface ICIPStorageChangeListener {
    void onStorageChanged(String channel, CIPStorageConfig config, String key);

    void onAllRemoved(String channel, CIPStorageConfig config);
}
