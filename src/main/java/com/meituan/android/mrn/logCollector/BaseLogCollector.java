/*
 * Base for log collectors: keeps a weakly referenced Context and the target log File given at
 * construction, exposes that file as the collected log, and derives the Application for lifecycle
 * monitoring from the context. No permissions are requested unless a subclass overrides
 * getPermissions.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseLogCollector extends BaseActivityLifecycleWorker implements ILogCollector<File>, IRequsetPermission {

    private WeakReference<Context> mContextWeakReference;
    private File mLogFile;

    public BaseLogCollector(Context context, File logFile) {
        mContextWeakReference = new WeakReference<>(context);
        mLogFile = logFile;
    }

    protected Context getContext() {
        // Returns null once the context has been collected, which makes getApplication return null
        // and skips lifecycle registration.
        return mContextWeakReference.get();
    }

    @Override
    protected Application getApplication() {
        Application result = null;
        Context context = getContext();
        if (context != null) {
            try {
                // A cast failure is reported through onError and leaves the result null, so
                // monitoring is skipped rather than crashing start.
                result = (Application) context.getApplicationContext();
            } catch (Throwable e) {
                onError(e);
            }
        }
        return result;
    }

    protected File getLogFile() {
        return getLog();
    }

    @Override
    public File getLog() {
        return mLogFile;
    }

    @Override
    public String[] getPermissions() {
        return null;
    }
}
