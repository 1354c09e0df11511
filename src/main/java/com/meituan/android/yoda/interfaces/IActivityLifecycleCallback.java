package com.meituan.android.yoda.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity's lifecycle as a verification page hears it.
 */
public interface IActivityLifecycleCallback {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceStated(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onActivityRequestPermissionsResulted(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResulted(int requestCode, int resultCode, Intent data);

    /**
     * True when the page handled back.
     */
    boolean onActivityBackPressed();
}
