package cn.brimelor.mobile.pipiplayer;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host part of a phone's app start: a phone's ActivityThread calls Application.onCreate through
 * the Instrumentation it holds after the app's attachBaseContext, so instrumentations the app
 * installed there (the consent gate) see it. Robolectric calls it on the one it held before; this
 * shadow hands the call to the ActivityThread's current one instead.
 */
@Implements(Instrumentation.class)
public class ShadowBindingInstrumentation extends ShadowInstrumentation {
    private static boolean binding;

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        Instrumentation current = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        if (current != realObject && !binding) {
            binding = true;
            try {
                current.callApplicationOnCreate(app);
            } finally {
                binding = false;
            }
        } else {
            app.onCreate();
        }
    }
}
