package cn.brimelor.mobile.pipiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts activities the way a phone's ActivityThread does: the activity object comes from the
 * process's current Instrumentation (newActivity), then it is created, started and resumed.
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the app, as the home screen sends it. */
    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static Activity launch(Intent intent) throws Exception {
        ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
        Activity activity = thread.getInstrumentation().newActivity(app().getClassLoader(),
                intent.getComponent().getClassName(), intent);
        ActivityController.of(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the app and taps Agree on the consent screen; returns the screen it goes on to. */
    public static Intent agree() throws Exception {
        launch(launcherIntent()).findViewById(R.id.privacy_agree).performClick();
        return nextStarted();
    }

    /** The next activity start the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
