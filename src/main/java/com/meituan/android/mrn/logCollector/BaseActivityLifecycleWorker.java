/*
 * Extends the start/stop worker so that, when a subclass turns monitoring on and supplies an
 * Application, starting the worker registers one callbacks object with that Application and
 * forwards every activity lifecycle event to overridable hooks. Registration happens in onStart,
 * after which onRegisterActivityLifecycleCallbacks runs so a subclass can prepare state before
 * events arrive; onStop unregisters through the same Application. The most recently started
 * activity is kept behind a weak reference and can also be set directly. By default no Application
 * is returned and monitoring is off, so the base class registers nothing until a subclass
 * overrides both.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class BaseActivityLifecycleWorker extends BaseWorker {

    /**
     * Created only in onStart when monitoring is on and an Application is available; the same
     * instance is later handed to unregisterActivityLifecycleCallbacks in onStop.
     */
    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Weak so the worker never keeps a finished activity alive; get returns null once the activity
     * has been collected.
     */
    private WeakReference<Activity> mCurrentActivity;

    @Override
    protected void onStart() {
        super.onStart();

        if (needMonitorActivityLifecycle()) {
            Application application = getApplication();
            if (application != null) {
                mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(this);
                application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                // Runs after registration, so a subclass can create the state its event hooks
                // write into, as DeviceInfoCollector does with its event list.
                onRegisterActivityLifecycleCallbacks();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Application application = getApplication();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * Returning null here makes both onStart and onStop skip the Application calls entirely.
     */
    protected Application getApplication() {
        return null;
    }

    protected boolean needMonitorActivityLifecycle() {
        return false;
    }

    /**
     * Null before any activity was started or set, and after the referenced activity has been
     * garbage collected.
     */
    protected Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Default tracking of the current activity; a subclass that overrides this without calling
     * super no longer updates it.
     */
    protected void onActivityStarted(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    protected void onRegisterActivityLifecycleCallbacks() {
    }

    /**
     * Static, so it holds the worker only through its field rather than an implicit outer
     * reference; each callback calls the worker hook of the same name and does nothing if the
     * worker is null.
     */
    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private BaseActivityLifecycleWorker mWorker;

        ActivityLifecycleCallbacks(BaseActivityLifecycleWorker worker) {
            mWorker = worker;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mWorker != null) {
                mWorker.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (mWorker != null) {
                mWorker.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityDestroyed(activity);
            }
        }

    }
}
