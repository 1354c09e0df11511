/*
 * Tracks activity lifecycle events for the whole application and passes each event on to
 * registered listeners. getInstance creates the single instance and registers it with the
 * Application, and after that the framework drives every callback. Static started/stopped and
 * resumed/paused counters tell whether any activity is visible or in the foreground. The
 * started/stopped pair also detects the moments when the app as a whole becomes visible or hidden;
 * these are reported to ApplicationAppearCallBack listeners before the plain lifecycle listeners
 * are called. An instance counter of created-minus-destroyed activities backs isOnlyActivityShown.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    // Activity 的数量
    private int actives;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ApplicationLifecycleManager instance;

    //保存各个activity生命周期的回调函数
    private List<Application.ActivityLifecycleCallbacks> applicationLifecyleCallBacks = new ArrayList<Application.ActivityLifecycleCallbacks>();

    /**
     * Listeners for whole-app visibility changes: resume fires when the first activity starts
     * after none were started, and pause fires when the last started activity stops.
     */
    public static interface ApplicationAppearCallBack {
        public void onApplicationResume(Activity sender);

        public void onApplicationPause(Activity sender);
    }

    // started：启动Activity的次数
    // stopped：停止Activity的次数
    private static int started, stopped;
    // resumed：恢复Activity的次数
    // paused：暂停Activity的次数
    private static int resumed, paused;

    private List<ApplicationAppearCallBack> sApplicationAppearCallBacks = new ArrayList<ApplicationAppearCallBack>();

    private ApplicationLifecycleManager() {
    }

    /**
     * The application argument is used only on the first call, to register the new instance for
     * lifecycle events; later calls return the existing instance and ignore it.
     */
    public static ApplicationLifecycleManager getInstance(Application application) {
        if (instance == null) {
            synchronized (ApplicationLifecycleManager.class) {
                if (instance == null) {
                    instance = new ApplicationLifecycleManager();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public static boolean isApplicationVisible() {
        // True while more activities have started than stopped, that is, while at least one
        // activity is between onStart and onStop.
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        actives++;

        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        actives--;
        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;

        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivitySaveInstanceState(activity, outState);
            }
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {

        // Post-increment compares the old count. With started 1 and stopped 1 (everything
        // stopped), 1 == 1 fires onApplicationResume and started becomes 2. With started 2 and
        // stopped 1, another activity is already visible, so nothing fires.
        if (started++ == stopped) {
            if (!CollectionUtils.isEmpty(sApplicationAppearCallBacks)) {
                for (ApplicationAppearCallBack applicationCallBack : sApplicationAppearCallBacks) {
                    applicationCallBack.onApplicationResume(activity);
                }
            }
        }

        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityStarted(activity);
            }
        }

    }


    @Override
    public void onActivityStopped(Activity activity) {
        // Incremented before the check, so equality means this was the last started activity; for
        // example, started 2 and stopped 1 becomes 2 == 2 and fires onApplicationPause.
        stopped++;

        if (started == stopped) {
            if (!CollectionUtils.isEmpty(sApplicationAppearCallBacks)) {
                for (ApplicationAppearCallBack applicationCallBack : sApplicationAppearCallBacks) {
                    applicationCallBack.onApplicationPause(activity);
                }
            }
        }

        if (!CollectionUtils.isEmpty(applicationLifecyleCallBacks)) {
            for (Application.ActivityLifecycleCallbacks applicationCallBack : applicationLifecyleCallBacks) {
                applicationCallBack.onActivityStopped(activity);
            }
        }
    }

    /**
     * @param callback
     * @return ApplicationLifecycleManager
     */
    public ApplicationLifecycleManager registerApplicationLifecyleCallBack(Application.ActivityLifecycleCallbacks callback) {
        // Returns this so registrations can be chained; a callback added twice is called twice for
        // each event.
        applicationLifecyleCallBacks.add(callback);
        return this;
    }

    /**
     * @param callback
     * @return ApplicationLifecycleManager
     */
    public ApplicationLifecycleManager registerApplicationAppearCallBack(ApplicationAppearCallBack callback) {
        sApplicationAppearCallBacks.add(callback);
        return this;
    }

    private String topActivityName = null;

    public String getTopActivityName() {
        return topActivityName;
    }

    public boolean isOnlyActivityShown() {
        // actives counts activities created but not yet destroyed, so this is true when zero or
        // one activity is alive.
        return actives < 2;
    }

}
