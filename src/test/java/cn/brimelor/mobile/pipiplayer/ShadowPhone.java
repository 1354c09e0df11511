package cn.brimelor.mobile.pipiplayer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppComponentFactory;
import android.app.Application;
import android.content.Context;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityThread;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Host part of a phone, for every test and StartApp (src/test/resources/robolectric.properties names
 * it): as the app's Application is created, the host gives what a phone gives and Robolectric lacks:
 * external storage that is mounted and has room, a native library folder, and the app's task in the
 * activity manager's list of running tasks (its first activity at the base, the last resumed on top), and a
 * new default EventBus, as a new process has (Robolectric keeps statics from test to test, but not the main
 * looper's messages, so a bus kept from the test before may wait forever on a dropped one); and
 * the media store's scan of a file that a camera is asked to write (ShadowMediaStore).
 */
@Implements(AppComponentFactory.class)
public class ShadowPhone {
    @RealObject
    private AppComponentFactory realObject;

    @Implementation
    protected Application instantiateApplication(ClassLoader cl, String className) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 64 GB of which 32 GB free, in blocks of 4 KB, on every path.
        ShadowStatFs.registerStats("/", 1 << 24, 1 << 23, 1 << 23);
        ApplicationInfo info = ReflectionHelpers.callStaticMethod(ShadowActivityThread.class, "getApplicationInfo");
        File lib = new File(info.dataDir, "lib");
        lib.mkdirs();
        info.nativeLibraryDir = lib.getPath();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Application app = reflector(FactoryReflector.class, realObject).instantiateApplication(cl, className);
        app.registerActivityLifecycleCallbacks(new Task());
        return app;
    }

    @ForType(AppComponentFactory.class)
    interface FactoryReflector {
        @Direct
        Application instantiateApplication(ClassLoader cl, String className);
    }

    /** The app's one task, as the activity manager lists it. */
    private static final class Task implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> activities = new ArrayList<>();
        private Activity top;

        private void list(Activity activity) {
            List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
            if (!activities.isEmpty()) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.baseActivity = activities.get(0).getComponentName();
                task.topActivity = (activities.contains(top) ? top : activities.get(activities.size() - 1)).getComponentName();
                task.numActivities = activities.size();
                tasks.add(task);
            }
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            list(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            top = activity;
            list(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            list(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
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

    /** The media store's scan of a new file: the host has no media provider, so the file keeps its own address. */
    @Implements(MediaStore.class)
    public static class ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}
