package cn.brimelor.mobile.pipiplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** Signs in on the stand-in server as the old member screens do; returns its reply. */
    public static String signInOnServer(String mobile, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pipi.api.server") + "login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("identifier=" + mobile + "&password=" + password + "&source=4").getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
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

    /**
     * Runs the main looper until the condition holds (true) or the time is up (false). The app's clock
     * moves on with the time waited, as a phone's does, so its timers and retries run.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Lays the screen out on a phone-sized window (1080x1920); returns its root view. */
    public static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The texts a screen shows once laid out on a phone-sized window. */
    public static List<String> shownTexts(Activity activity) {
        return shownTexts(layOut(activity));
    }

    /** The texts of the shown TextViews under the view, as it stands (not laid out again). */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * Waits until the screen, laid out on a phone-sized window, shows the text, and fails with the texts it
     * shows if it does not in time; returns them.
     */
    public static List<String> waitForShown(Activity activity, String text, long timeoutMs) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        boolean found = idleUntil(() -> {
            shown.clear();
            shown.addAll(shownTexts(activity));
            return shown.contains(text);
        }, timeoutMs);
        assertTrue(shown.toString(), found);
        return shown;
    }

    /** Taps the middle of a view on the laid-out screen as a finger does: the window hands the touch to the view that takes it. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field as a user does: an edit that replaces its text. */
    public static void type(EditText field, String text) {
        field.getText().replace(0, field.length(), text);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
