package com.meituan.android.cipstorage;

/**
 * Told when an asynchronous object write or read has finished.
 */
public interface ICIPStorageHandleListener<T> {
    void onSetFinish(boolean success, String channel, CIPStorageConfig config, String key);

    void onGetFinish(boolean success, String channel, CIPStorageConfig config, String key, T value);
}
