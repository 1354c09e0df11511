package com.drarevel.utils.lifecycle;

/**
 * Receives the lifecycle events of the activity or fragment it was added to through LifecycleHelper.
 */
public interface LifecycleCallback {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
