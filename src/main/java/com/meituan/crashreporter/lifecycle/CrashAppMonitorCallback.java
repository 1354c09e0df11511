/*
 * Listener that CrashActivityLifecycleManager notifies when the app enters the foreground or
 * background.
 */
package com.meituan.crashreporter.lifecycle;

public interface CrashAppMonitorCallback {
    void onForeground();
    void onBackground();
}
