/*
 * Central static registry that passes each caught Java or native crash to all registered
 * ExceptionHandlers. The first register call installs the Java and JNI catchers, whose listeners
 * call notify. notify snapshots the handler list, bumps a global per-type counter in the
 * snareStatus preferences and creates a random GUID. For each handler it then asks the strategy,
 * and if allowed builds a ReportData and gives it to that handler's reporter. The public get and
 * reset methods read and clear only these global counters, never a strategy's own counters.
 */
package com.meituan.snare;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.snare.core.ExceptionListener;
import com.meituan.snare.core.JNIExceptionCatcher;
import com.meituan.snare.core.JavaExceptionCatcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

/**
 * full dump ExceptionManager
 * 异常监听管理
 */

public class ExceptionHandlerManager {

    private static final String SNARE_STATUS = "snareStatus";

    private static final String PREF_JAVA_EXCEPTION_COUNT = "java_exception_count";
    private static final String PREF_JNI_EXCEPTION_COUNT = "jni_exception_count";

    /**
     * add and remove happen under LOCK.
     */
    private static ArrayList<ExceptionHandler> handlers = new ArrayList<>();
    private static final Object LOCK = new Object();
    private static boolean isSnareInit = false;

    /**
     * Taken from the first registered handler and used by count for the global counters.
     */
    private static Context context;

    /**
     * 注册一个ExceptionHandler
     */
    public static void register(ExceptionHandler exceptionHandler) {
        // Catchers are installed before the handler is added, and only on the first call.
        initSnareIfNot();
        synchronized (LOCK) {
            handlers.add(exceptionHandler);
            if (context == null) {
                context = exceptionHandler.getContext().getApplicationContext();
            }
        }
    }

    /**
     * unregister an exception handler
     */
    public static void unregister(ExceptionHandler exceptionHandler) {
        synchronized (LOCK) {
            handlers.remove(exceptionHandler);
        }
    }

    /**
     * The class lock plus the flag create each catcher once; the catchers themselves also ignore a
     * second listener while one is set.
     */
    private static synchronized void initSnareIfNot() {
        if (!isSnareInit) {
            isSnareInit = true;
            //监听java crash
            JavaExceptionCatcher javaExceptionCatcher = new JavaExceptionCatcher();
            javaExceptionCatcher.register(new ExceptionListener() {
                @Override
                public void onException(Thread thread, Throwable e) {
                    ExceptionHandlerManager.notify(ReportData.TYPE_JAVA_EXCEPTION, thread, e);
                }
            });

            //监听jni crash
            JNIExceptionCatcher jniExceptionCatcher = new JNIExceptionCatcher();
            jniExceptionCatcher.register(new ExceptionListener() {
                @Override
                public void onException(Thread thread, Throwable e) {
                    ExceptionHandlerManager.notify(ReportData.TYPE_JNI_EXCEPTION, thread, e);
                }
            });
        }
    }

    /**
     * Synchronized on the class, so crashes arriving on several threads are dispatched one at a
     * time; the stack trace is rendered once and shared by every handler.
     */
    private static synchronized void notify(int type, Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Iterates over a copy, so handlers registering or unregistering during reporting do not
        // change this loop.
        ArrayList<ExceptionHandler> handlersCache = (ArrayList<ExceptionHandler>) handlers.clone();

        // Counted once per crash no matter how many handlers report; the ANR type has no key here
        // and is not counted.
        count(context, type);
        String guid = UUID.randomUUID().toString();
        System.out.println("Crash GUID: " + guid);
        System.out.println("Crash type: " + e.getClass().getName());
        for (ExceptionHandler handler : handlersCache) {
            Strategy strategy = handler.getStrategy();
            // A null strategy always reports. Example: handler A uses DefaultStrategy at its limit
            // and B has none, so only B reports, with the same GUID that A would have had.
            if (null == strategy || (strategy != null && strategy.needReport(type, thread, e, handler))) {
                // Extends DefaultStrategy's trace with every registered handler, giving e.g.
                // "type:1;time:…;count:…;handler:a[…];allHandler:a[…],b[…];".
                if (strategy instanceof DefaultStrategy) {
                    String originInfo = handler.info.get();
                    StringBuilder sb = new StringBuilder();
                    if (originInfo != null && originInfo.length() > 0) {
                        sb.append(originInfo);
                    }
                    sb.append("allHandler:");
                    for (int i = 0; i < handlersCache.size(); i++) {
                        sb.append(handlersCache.get(i).getName()).append("[").append(handlersCache.get(i)).append("]");
                        if (i < handlersCache.size() - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append(";");
                    handler.info.set(sb.toString());
                }
                report(handler, type, sw.toString(), guid);
            }
        }
    }

    /**
     * A handler without a reporter is skipped silently. Without an Environment the environment
     * data stays null, and ReportData then gives empty activity and version values.
     */
    private static void report(ExceptionHandler handler, int type, String log, String guid) {
        Reporter reporter = handler.getReporter();
        if (reporter == null) {
            return;
        }
        Environment env = handler.getEnvironment();
        EnvironmentData environmentData = null;
        if (env != null) {
            environmentData = env.getEnvironment(handler);
        }
        reporter.report(new ReportData(type, log, guid, environmentData, handler.info.get()));
    }

    private static void count(Context context, int type) {
        SharedPreferences sp = getSharedPreferences(context);
        String countKey = getPreferenceKey(type);
        if (TextUtils.isEmpty(countKey)) {
            return;
        }
        int count = sp.getInt(countKey, 0);
        // Read-increment-write with a synchronous commit, so the count is on disk before reporting
        // continues.
        sp.edit().putInt(countKey, count + 1).commit();
    }

    public static void resetJavaExceptionCount(Context context) {
        reset(context, ReportData.TYPE_JAVA_EXCEPTION);
    }

    public static void resetJNIExceptionCount(Context context) {
        reset(context, ReportData.TYPE_JNI_EXCEPTION);
    }

    /**
     * Types without a global key are ignored.
     */
    public static void reset(Context context, int type) {
        SharedPreferences sp = getSharedPreferences(context);
        String key = getPreferenceKey(type);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        sp.edit().putInt(key, 0).commit();
    }

    public static void resetAll(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREF_JAVA_EXCEPTION_COUNT, 0).putInt(PREF_JNI_EXCEPTION_COUNT, 0).commit();
    }

    public static int getJavaExceptionCount(Context context) {
        return getCount(context, ReportData.TYPE_JAVA_EXCEPTION);
    }

    public static int getJNIExceptionCount(Context context) {
        return getCount(context, ReportData.TYPE_JNI_EXCEPTION);
    }

    /**
     * Returns 0 for types that have no global counter.
     */
    public static int getCount(Context context, int type) {
        SharedPreferences sp = getSharedPreferences(context);
        String key = getPreferenceKey(type);
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return sp.getInt(key, 0);
    }

    /**
     * Sum of the Java and JNI counters only.
     */
    public static int getTotalCount(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(PREF_JAVA_EXCEPTION_COUNT, 0) + sp.getInt(PREF_JNI_EXCEPTION_COUNT, 0);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SNARE_STATUS, Context.MODE_PRIVATE);
    }

    private static String getPreferenceKey(int type) {
        switch (type) {
            case ReportData.TYPE_JAVA_EXCEPTION:
                return PREF_JAVA_EXCEPTION_COUNT;
            case ReportData.TYPE_JNI_EXCEPTION:
                return PREF_JNI_EXCEPTION_COUNT;
            default:
                return null;
        }
    }
}
