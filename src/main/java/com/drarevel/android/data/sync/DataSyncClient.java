/*
 * Keeps the latest SyncData values in a shared in-memory store and broadcasts each change to
 * listeners of that data's class. addOrUpdate writes to RAMWarehouse first and then emits on the
 * class's subject, so a listener that calls get in response sees the new value. Listeners
 * subscribe through getUpdateEvents and receive events on the UI scheduler.
 */
package com.drarevel.android.data.sync;

import android.content.Context;

import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import java.util.List;

import rx.Observable;

public class DataSyncClient {

    private static volatile DataSyncClient instance;
    private RAMWarehouse mRamCacheClient;

    public static DataSyncClient getInstance(Context context) {
        if (instance == null) {
            synchronized (DataSyncClient.class) {
                if (instance == null) {
                    instance = new DataSyncClient(RAMWarehouse.getInstance(context));
                }
            }
        }
        return instance;
    }

    private DataSyncClient(RAMWarehouse ramCacheClient) {
        this.mRamCacheClient = ramCacheClient;
    }

    public <D extends SyncData> void addOrUpdate(D data) {
        mRamCacheClient.addOrUpdate(data);
        NotificationClient.get(data.getClass()).onNext(data);
    }

    public <D extends SyncData> void addOrUpdate(List<D> datas) {
        if (datas == null || datas.size() < 1)
            return;
    }

    /**
     * Returns null when nothing of that class was stored; clz must be the exact runtime class that
     * was used when storing.
     */
    public <D extends SyncData> D get(Class<D> clz, String pk) {
        return mRamCacheClient.get(clz, pk);
    }

    public <D extends SyncData> Observable<D> getUpdateEvents(Class<D> clz) {
        return NotificationClient.get(clz).observeOn(SchedulerProviderImpl.instance.getUiScheduler());
    }

}
