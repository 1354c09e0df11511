package com.meituan.android.mrn.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open pages, newest first, kept from the activity lifecycle once registered on the
 * Application.
 */
public enum MRNActivityInfoManager implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private final List<Activity> mActivities = new ArrayList<>();
    private List<MRNActivityInfo> mCache = new ArrayList<>();

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void refreshActivityListCache() {
        List<MRNActivityInfo> infos = new ArrayList<>();
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                infos.add(new MRNActivityInfo(activity));
            }
        }
        mCache = infos;
    }

    /** The open pages, newest first; refresh reads them anew instead of the last cached list. */
    public synchronized List<MRNActivityInfo> getActivityList(boolean refresh) {
        if (refresh) {
            refreshActivityListCache();
        }
        return new ArrayList<>(mCache);
    }

    public synchronized MRNActivityInfo getActivityInfoById(String id) {
        for (MRNActivityInfo info : mCache) {
            if (TextUtils.equals(info.id, id)) {
                return info;
            }
        }
        return null;
    }

    public synchronized MRNActivityInfo getActivityInfoByUrl(String url) {
        for (MRNActivityInfo info : mCache) {
            if (info.url != null && TextUtils.equals(info.url, url)) {
                return info;
            }
        }
        return null;
    }

    /** Closes the pages opened above the given one, so it shows again. */
    public synchronized void makeActivityTop(MRNActivityInfo info) {
        Activity target = info.getActivity();
        if (target == null) {
            return;
        }
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity == target) {
                break;
            }
            activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(0, activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
