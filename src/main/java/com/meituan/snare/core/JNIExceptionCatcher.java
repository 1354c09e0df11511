/*
 * Catches native crashes. register stores a single static listener, loads the native library and
 * calls initSnare. Any load or init failure is swallowed, so native crashes then go unreported.
 * onNativeCrashed is public and can be called from native code. It joins the given native log with
 * a Java stack found by thread, adds the finalizing object's name when that stack belongs to the
 * finalizer daemon, and appends the crashed-thread text. It wraps the result in a Throwable,
 * forwards it to the listener and returns 66.
 */
package com.meituan.snare.core;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Set;

/**
 * JNI层崩溃捕获
 */

public class JNIExceptionCatcher implements ExceptionCatcher {

    private static ExceptionListener exceptionListener;

    private final static String TAG = "snare";

    @Override
    public void register(ExceptionListener listener) {
        // The listener is static, so a second register is ignored even from another instance;
        // after unregister, a new register loads and initialises again.
        if (exceptionListener != null) {
            return;
        }
        exceptionListener = listener;
        initNative();
    }

    @Override
    public void unregister(ExceptionListener listener) {
        exceptionListener = null;
    }

    private void initNative() {
        try {
            // Catching Throwable also absorbs UnsatisfiedLinkError when the library is absent.
            System.loadLibrary("snare_1.0");
            initSnare();
        } catch (Throwable ignore) {
            // ignore.
        }
    }

    public native void initSnare();

    private String stackToStr(StackTraceElement[] stackTraces) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement ste : stackTraces) {
            sb.append("    " + ste.toString() + "\n");
        }
        return sb.toString();
    }

    /**
     * Type 1 takes the main thread's stack. Otherwise, or without a main looper, it returns the
     * first thread whose name matches. The result is empty when the name is empty, no thread
     * matches, or the lookup throws.
     */
    private String getJavaStackString(String name, int type) {
        //获取主线程java堆栈
        if (type == 1 && Looper.getMainLooper() != null) {
            Thread mainThread = Looper.getMainLooper().getThread();
            if (mainThread != null) {
                return stackToStr(mainThread.getStackTrace());
            }
        }
        //获取指定名称线程的java堆栈
        try {
            //获取所有线程
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            if (threads != null) {
                Iterator<Thread> iterator = threads.iterator();
                while (iterator.hasNext()) {
                    //遍历所有线程，与指定线程名称进行匹配，找到堆栈信息
                    Thread t = iterator.next();
                    if (!TextUtils.isEmpty(name) && name.equals(t.getName())) {
                        return stackToStr(t.getStackTrace());
                    }
                }
            }
        } catch (Throwable ignore) {
            //ignore
        }
        return "";
    }

    public int onNativeCrashed(String log, String name, int type, String crashedThread) {
        String javaStackStr =  getJavaStackString(name, type);
        StringBuilder sb = new StringBuilder();

        // Ensures exactly one newline separates the native log from the Java stack; with no native
        // log only the Java stack is used.
        if (log != null && log.length() > 0) {
            if (log.endsWith("\n")) {
                sb.append(log);
                sb.append(javaStackStr);
            } else {
                sb.append(log);
                sb.append("\n");
                sb.append(javaStackStr);
            }
        } else {
            sb.append(javaStackStr);
        }

        // If it is a FinalizerDaemon thread, print the finalizingObject name
        if (javaStackStr.contains("java.lang.Daemons$FinalizerDaemon.doFinalize")) {
            String finalizingObjectName = getCurrentFinalizingObjectName();

            if (!TextUtils.isEmpty(finalizingObjectName)) {
                sb.append("\n");
                sb.append("finalizingObject Name: " + finalizingObjectName);
            }
        }

        if (crashedThread != null) {
            sb.append("\n");
            sb.append(crashedThread);
        }

        // The combined text becomes the message, so the manager's printStackTrace output carries
        // it ahead of this Throwable's own frames.
        Throwable throwable = new Throwable(sb.toString());
        throwable.printStackTrace();

        if (exceptionListener != null) {
            // Reports the thread running this callback, which need not be the named thread whose
            // stack was captured.
            exceptionListener.onException(Thread.currentThread(), throwable);
        }

        return 66;
    }

    /*
    If it is a FinalizerDaemon thread, we can only notify the object name getting err.
    but not the finalize method.
    */
    private String getCurrentFinalizingObjectName() {
        // Reads internal fields by reflection; a missing field, denied access or null object is
        // caught and logged, and null is returned.
        try {
            Class<?> clzName = Class.forName("java.lang.Daemons$FinalizerDaemon");
            Field instance = clzName.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object daemonObject = instance.get(null);//daemon object instance
            Field finalizingObject = clzName.getDeclaredField("finalizingObject");
            finalizingObject.setAccessible(true);
            return finalizingObject.get(daemonObject).toString();
        } catch (Throwable e) {
            Log.i("FinalizerDaemon", "onNativeCrashed: " + e);
        }
        return null;
    }
}
