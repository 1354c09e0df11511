package com.drarevel.android.data.sync;

/**
 * A piece of state shared between screens through DataSyncClient, stored under its primary key.
 */
public interface SyncData {
    String getPrimaryKey();
}
