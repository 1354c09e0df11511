package cn.brimelor.mobile.pipiplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * Starts the app as a phone would and shows what it shows: creates PipiApp, launches the launcher
 * activity, follows the screens the app itself opens, then prints the screen's name and visible
 * texts and saves it as a PNG (the file named by -Dpipi.screen, default target/screen.png). With
 * -Dpipi.agree=true it taps Agree on the consent screen. Run:
 * MAVEN_OPTS=--add-opens=java.base/java.io=ALL-UNNAMED mvn -q -pl app exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=cn.brimelor.mobile.pipiplayer.StartApp (the option lets Robolectric decode image files)
 */
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowBindingInstrumentation.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {

        @Test
        public void start() throws Exception {
            ApiServer.start();
            Activity screen = PhoneHost.launch(PhoneHost.launcherIntent());
            for (int i = 0; i < 10; i++) {
                if (Boolean.getBoolean("pipi.agree") && screen.findViewById(R.id.privacy_agree) != null) {
                    screen.findViewById(R.id.privacy_agree).performClick();
                }
                Intent next = PhoneHost.nextStarted();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                screen = PhoneHost.launch(next);
            }
            PhoneHost.idleUntil(() -> false, 3000);
            View root = screen.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            File file = new File(System.getProperty("pipi.screen", "target/screen.png"));
            save(root, file);
            System.out.println("Picture: " + file.getAbsolutePath());
        }

        private static void collectTexts(View view, List<String> out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), out);
                }
            }
        }

        private static void save(View root, File file) throws Exception {
            int width = Math.max(1, root.getWidth());
            int height = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
