// Stand-in for the router SDK's chainable Instrumentation (com.sankuai.meituan.arbiter.hook):
// each added instrumentation wraps the one installed before it (getNext()); every method the
// framework calls on the process's Instrumentation is handed on down the chain by default.
package com.sankuai.meituan.arbiter.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;

public class MTInstrumentation extends Instrumentation {
    private Instrumentation next;

    void setNext(Instrumentation next) {
        this.next = next;
    }

    public Instrumentation getNext() {
        return next;
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return next.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        next.callApplicationOnCreate(app);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return next.newActivity(cl, className, intent);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
            ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        return next.newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        next.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        next.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        next.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        next.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        next.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        next.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        next.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        next.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        next.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        next.callActivityOnUserLeaving(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        next.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        next.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        next.callActivityOnDestroy(activity);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return next.onException(obj, e);
    }

    @Override
    public Context getContext() {
        return next.getContext();
    }

    @Override
    public Context getTargetContext() {
        return next.getTargetContext();
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        next.finish(resultCode, results);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        next.runOnMainSync(runner);
    }

    @Override
    public void waitForIdleSync() {
        next.waitForIdleSync();
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return next.startActivitySync(intent);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public void execStartActivities(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent[] intents, Bundle options) {
        next.execStartActivities(who, contextThread, token, target, intents, options);
    }

    // The overloads below are those of older platforms; they go on as the current platform's.
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {
        if (next instanceof MTInstrumentation) {
            return ((MTInstrumentation) next).execStartActivity(who, contextThread, token, target, intent, requestCode);
        }
        return next.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        if (next instanceof MTInstrumentation) {
            return ((MTInstrumentation) next).execStartActivity(who, contextThread, token, target, intent, requestCode,
                    options, user);
        }
        return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode) {
        return execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {
        if (next instanceof MTInstrumentation) {
            return ((MTInstrumentation) next).execStartActivity(who, contextThread, token, target, intent, requestCode,
                    options);
        }
        return next.execStartActivity(who, contextThread, token, (Activity) null, intent, requestCode, options);
    }
}
