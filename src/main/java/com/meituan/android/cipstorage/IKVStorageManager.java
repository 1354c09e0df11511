/*
 * Bulk removal of stored data, split by user scope or storage kind.
 */
package com.meituan.android.cipstorage;

interface IKVStorageManager {
    void removeAll();
    void removeNonUserData();
    void removeUserData();
    void removeStorageObject();
    void removeCacheObject();
}
