package com.meituan.android.mrn.logCollector;

/**
 * The Android permissions a collector needs before it starts (null for none).
 */
public interface IRequsetPermission {
    String[] getPermissions();
}
