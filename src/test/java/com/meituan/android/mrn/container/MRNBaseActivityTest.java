package com.meituan.android.mrn.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.engine.MRNInstance;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNBaseActivityTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    /** Runs the main looper until the page shows its root view or its error view. */
    public static MRNBaseActivity waitForPage(MRNBaseActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline
                && activity.getReactRootView().getVisibility() != View.VISIBLE
                && activity.getErrorView().getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** Calls a module's JS method by the names JS uses, as the bridge does. */
    public static void callFromJs(MRNBaseActivity page, String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = page.getMRNInstance().getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance().getNativeModule(moduleName);
        assertNotNull(moduleName, module);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                method.invoke(module, args);
                return;
            }
        }
        throw new AssertionError("no JS method " + moduleName + "." + methodName);
    }

    @Test
    public void pageUriOpensTheBundleFromTheUpdateServerWithTheAppModules() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo&movieId=42"));
        intent.setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MRNBaseActivity.class.getName(), resolved.activityInfo.name);

        MRNBaseActivity activity = waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());

        assertEquals(View.VISIBLE, activity.getReactRootView().getVisibility());
        assertEquals("MovieDemo", activity.getReactRootView().getJSModuleName());
        assertEquals("42", activity.getReactRootView().getAppProperties().getString("movieId"));
        MRNInstance instance = activity.getMRNInstance();
        assertEquals("rn_movie_demo", instance.currentBundleName);
        CatalystInstance catalyst = instance.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        assertTrue(((CatalystInstanceImpl) catalyst).getSourceURL().endsWith("rn_movie_demo_1.0.0/index.js"));
        // The app's modules joined through its package builder, next to MRN's own.
        assertNotNull(catalyst.getNativeModule("MAYNetwork"));
        assertNotNull(catalyst.getNativeModule("MAYNativeShare"));
        assertNotNull(catalyst.getNativeModule("MRNPageRouter"));
    }

    @Test
    public void unknownBundleShowsTheErrorView() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=missing&mrn_component=Missing"));

        MRNBaseActivity activity = waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());

        assertEquals(View.VISIBLE, activity.getErrorView().getVisibility());
        assertEquals(View.GONE, activity.getReactRootView().getVisibility());
    }
}
