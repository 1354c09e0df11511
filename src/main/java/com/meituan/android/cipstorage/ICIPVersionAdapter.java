package com.meituan.android.cipstorage;

/**
 * Migrates a channel's data when the version it is opened with differs from the stored one.
 */
public interface ICIPVersionAdapter {
    void onUpgrade(CIPStorageCenter center, int oldVersion, int newVersion);

    void onDowngrade(CIPStorageCenter center, int oldVersion, int newVersion);
}
