/*
 * Installs itself as the process-wide default uncaught-exception handler. On each uncaught
 * exception it first calls its single static listener, then passes the exception to the handler
 * that was the default before it, so that handler still runs. The listener and the saved previous
 * handler are static and shared by all instances.
 */
package com.meituan.snare.core;

/**
 * Java层的异常捕获
 */

public class JavaExceptionCatcher implements ExceptionCatcher, Thread.UncaughtExceptionHandler {

    private static Thread.UncaughtExceptionHandler olderHandler;

    private static ExceptionListener exceptionListener;

    @Override
    public void register(ExceptionListener listener) {
        if (exceptionListener != null) {
            return;
        }
        exceptionListener = listener;
        init();
    }

    @Override
    public void unregister(ExceptionListener listener) {
        exceptionListener = null;
        unregisterExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (exceptionListener != null) {
            exceptionListener.onException(t, e);
        }
        if (olderHandler != null) {
            olderHandler.uncaughtException(t, e);
        }
    }

    private void init() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Saves the current default before replacing it.
        if (olderHandler == null) {
            olderHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    private void unregisterExceptionHandler() {
        // Restores the saved handler only while the default is still this type, so a handler
        // installed later by other code stays in place.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof JavaExceptionCatcher) {
            Thread.setDefaultUncaughtExceptionHandler(olderHandler);
            olderHandler = null;
        }
    }
}
