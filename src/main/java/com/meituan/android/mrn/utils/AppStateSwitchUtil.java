package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first started activity) and goes to
 * the background (its last one stopped). It counts once registered on the Application.
 */
public class AppStateSwitchUtil implements Application.ActivityLifecycleCallbacks {

    public interface OnAppStateSwitchListener {
        void onForeground();

        void onBackground();
    }

    private static final AppStateSwitchUtil sInstance = new AppStateSwitchUtil();
    private final List<OnAppStateSwitchListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;

    public static AppStateSwitchUtil getInstance() {
        return sInstance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(OnAppStateSwitchListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            for (OnAppStateSwitchListener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (OnAppStateSwitchListener listener : mListeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
