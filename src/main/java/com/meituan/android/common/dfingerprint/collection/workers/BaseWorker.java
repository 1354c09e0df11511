package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.Context;

import com.meituan.android.common.dfingerprint.store.DataStore;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

/**
 * Base of the collectors: the context, the shared value cache, and error reporting.
 */
public abstract class BaseWorker implements Runnable {
    protected final String UNKNOWN = "unknown";
    protected final Context mContext;
    protected final DataStore mStore = DataStore.getInstance();

    protected BaseWorker(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    protected void report(Throwable e) {
        MTGuardLog.error(e);
    }
}
