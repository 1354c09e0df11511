// Stand-in for the router SDK's instrumentation hook (com.sankuai.meituan.arbiter.hook): puts a
// chain of MTInstrumentation objects in place of the process's Instrumentation (the
// ActivityThread's mInstrumentation), the newest added first. Each added one takes over the
// state of the one it wraps, so the framework's own bookkeeping stays as it was.
package com.sankuai.meituan.arbiter.hook;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ArbiterHook {
    private static final String TAG = "ArbiterHook";
    private static Object activityThread;
    private static Field instrumentationField;

    /**
     * Finds the process's ActivityThread and its Instrumentation field; added instrumentations go in
     * there. Throws when the platform does not have them.
     */
    public static synchronized void injectInstrumentationHook(Context context) throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Method current = threadClass.getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        Object thread = current.invoke(null);
        if (thread == null) {
            throw new IllegalStateException("no ActivityThread");
        }
        if (thread == activityThread) {
            return;
        }
        Field field = threadClass.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        instrumentationField = field;
        activityThread = thread;
    }

    public static synchronized void addMTInstrumentation(MTInstrumentation instrumentation) {
        if (activityThread == null) {
            throw new IllegalStateException("injectInstrumentationHook first");
        }
        try {
            Instrumentation current = (Instrumentation) instrumentationField.get(activityThread);
            for (Field f : Instrumentation.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(instrumentation, f.get(current));
                }
            }
            instrumentation.setNext(current);
            instrumentationField.set(activityThread, instrumentation);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void reportError(Throwable t) {
        reportError(TAG, t);
    }

    public static void reportError(String key, Throwable t) {
        reportError(key, t, null);
    }

    public static void reportError(String key, Throwable t, Bundle extras) {
        Log.e(TAG, key + (extras == null ? "" : " " + extras), t);
    }
}
