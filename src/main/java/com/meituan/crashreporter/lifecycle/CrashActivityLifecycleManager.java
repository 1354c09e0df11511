/*
 * Records Activity lifecycle events into a bounded, timestamped action trail and reports
 * foreground and background changes to registered callbacks. The single instance registers itself
 * with the Application taken from CrashReporter when first requested. Each lifecycle callback
 * formats an entry through logAction, which appends to a static queue guarded by the class lock,
 * and getActions joins that queue into one string. onActivityStarted and onActivityStopped track
 * the top activity to decide when to notify. onActivityResumed keeps currentActivity as the
 * resumed page's name.
 */
package com.meituan.crashreporter.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.util.AppUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/*
    监听Activity生命周期变化情况
*/
public class CrashActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the most recently started activity without keeping it alive; onActivityStopped sets it
     * to null.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private final List<CrashAppMonitorCallback> appMonitorCallbacks = new CopyOnWriteArrayList<>();
    public static String currentActivity = "";

    private static final int actionTrackMaxCount = 20;
    /**
     * Oldest entry first; logAction and getActions touch it only under the class lock.
     */
    private static LinkedList<String> actionTrack = new LinkedList<>();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static CrashActivityLifecycleManager sInstance;

    private CrashActivityLifecycleManager() {
        Context context = CrashReporter.getInstance().getContext();
        // Lifecycle callbacks can only be registered on an Application, so any other context makes
        // construction fail with IllegalArgumentException.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("context参数必须是Application类型");
        } else {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public static CrashActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            synchronized (CrashActivityLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new CrashActivityLifecycleManager();
                }
            }
        }

        return sInstance;
    }

    public void registerAppMonitor(CrashAppMonitorCallback callback) {
        if (callback == null) {
            return;
        }

        appMonitorCallbacks.add(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StringBuilder builder = new StringBuilder("create");
        Intent intent = activity.getIntent();
        String data = "";
        try {
            // A null intent or a null URI throws here and leaves data empty.
            data = intent.getData().toString();
        } catch (Throwable e) {
            // the intent may carry no data
        }
        if (!TextUtils.isEmpty(data)) {
            builder.append("{data=");
            builder.append(data);
        }
        StringBuilder extrasBuilder = new StringBuilder();
        // reading the extras of a malformed intent may throw
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    extrasBuilder.append(key).append(":").append(bundle.get(key)).append(",");
                }
            }
        } catch (Throwable e) {
            // ignored, extras are only logged
        }
        String extrasStr = extrasBuilder.toString();
        if (!TextUtils.isEmpty(extrasStr)) {
            builder.append("(extras=").append(extrasStr).append(")");
        }
        // Flags are appended only alongside data, which also closes the brace. For data d, one
        // extra k with value v and flags 4, the entry reads create{data=d(extras=k:v,),
        // flags=0x4}; extras alone give create(extras=k:v,).
        if (!TextUtils.isEmpty(data)) {
            builder.append(", flags=0x");
            builder.append(Integer.toHexString(intent.getFlags())).append("}");
        }
        logAction(activity, builder.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logAction(activity, "start");
        // Foreground is reported only when topActivity is null, the state onActivityStopped leaves
        // after the top activity stops.
        if (topActivity == null) {
            this.onForeground();
        }
        this.topActivity = new WeakReference(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logAction(activity, "resume");
        currentActivity = AppUtils.getPageName(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logAction(activity, "pause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logAction(activity, "stop");
        // When the stopping activity is not the last one started, as when the next activity has
        // already started, this does not count as going to background.
        if (this.topActivity != null && this.topActivity.get() == activity) {
            this.onBackground();
            this.topActivity = null;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logAction(activity, "destroy");
    }

    private void onForeground() {
        for (CrashAppMonitorCallback callback : appMonitorCallbacks) {
            callback.onForeground();
        }
    }

    private void onBackground() {
        for (CrashAppMonitorCallback callback : appMonitorCallbacks) {
            callback.onBackground();
        }
    }

    private static void logAction(Activity activity, String action) {
        if (activity != null) {
            // Entries look like 'yyyy-MM-dd HH:mm:ss pkg.Cls@123_resume'; a null activity logs
            // nothing.
            logAction(dateFormat.format(new Date()) + " " + activity.getClass().getName() + "@" + activity.hashCode() + "_" + action);
        }
    }

    public static void  logAction(String str) {
        synchronized (CrashActivityLifecycleManager.class) {
            // Evicts the oldest entries until there is room, so the trail holds at most 20: with
            // 20 stored, a new entry removes the first.
            while (actionTrack.size() >= actionTrackMaxCount) {
                actionTrack.poll();
            }
            actionTrack.offer(str);
        }
    }

    public static String getActions() {
        // Each entry is followed by ';', so entries a and b give a;b;. An empty trail or any
        // failure gives an empty string.
        StringBuilder sb = new StringBuilder("");
        try {
            synchronized (CrashActivityLifecycleManager.class) {
                for (String action : actionTrack) {
                    sb.append(action).append(";");
                }
            }
        } catch (Throwable e) {
            return "";
        }
        return sb.toString();
    }
}
