/*
 * Stand-in for KNB's router: keeps the open web activities with the URL each one shows.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class KNBRouterManager {

    private static final KNBRouterManager INSTANCE = new KNBRouterManager();

    private final List<Activity> activities = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();

    public static KNBRouterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(String url, Activity activity) {
        activities.add(activity);
        urls.add(url);
    }

    public synchronized void popActivity(Activity activity) {
        int index = activities.lastIndexOf(activity);
        if (index >= 0) {
            activities.remove(index);
            urls.remove(index);
        }
    }
}
