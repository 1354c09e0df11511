// Stand-in for the statistics SDK's activity tracking (com.meituan.android.common.statistics):
// writes a page view when an activity starts and a page disappear when it stops.
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.statistics.utils.AppUtil;

public class StatisticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String key = AppUtil.generatePageInfoKey(activity);
        if (Statistics.isPageIdentified(key)) {
            Statistics.getChannel().writePageView(key, null, null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String key = AppUtil.generatePageInfoKey(activity);
        if (Statistics.isPageIdentified(key)) {
            Statistics.getChannel().writePageDisappear(key, null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
