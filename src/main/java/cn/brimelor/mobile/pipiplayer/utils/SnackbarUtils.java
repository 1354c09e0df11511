package cn.brimelor.mobile.pipiplayer.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 在当前显示的页面底部提示消息; 没有页面在前台时用 Toast
 */
public class SnackbarUtils {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static Application.ActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    public static void showMessage(Context context, String message) {
        show(context, message, Snackbar.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessageLong(Context context, String message) {
        show(context, message, Snackbar.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        Activity activity = context instanceof Activity ? (Activity) context : currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
        } else if (context != null) {
            Toast.makeText(context.getApplicationContext(), message,
                    duration == Snackbar.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
