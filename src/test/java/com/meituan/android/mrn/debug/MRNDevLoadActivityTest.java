package com.meituan.android.mrn.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseActivityTest;
import com.meituan.android.mrn.engine.MRNInstance;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNDevLoadActivityTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void givenServerAddressLoadsThePageFromThatServer() throws Exception {
        String server = ApiServer.start();
        MRNDevLoadActivity loader = Robolectric.buildActivity(MRNDevLoadActivity.class).setup().get();
        assertEquals("rn_mrn_mrn-debug", loader.getJSBundleName());
        assertEquals("mrndebug_load", loader.getMainComponentName());

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("movieId", 7);
        // The address as a developer gives it: host and port.
        MRNDebugUtils.jumpByUrl(loader, MRNDevLoadActivity.class, server.replaceAll("/$", ""), extras);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(MRNDevLoadActivity.class.getName(), next.getComponent().getClassName());
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNDevLoadActivity.class, next).setup().get());

        assertEquals(View.VISIBLE, page.getReactRootView().getVisibility());
        assertEquals("MovieDemo", page.getReactRootView().getJSModuleName());
        assertEquals("7", page.getLaunchOptions().getString("movieId"));
        MRNInstance instance = page.getMRNInstance();
        assertEquals(1, instance.isRemote);
        CatalystInstanceImpl catalyst = (CatalystInstanceImpl) instance.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        assertTrue(catalyst.getSourceURL(), catalyst.getSourceURL().startsWith("http://" + server.replaceFirst("https?://", "")));
        assertTrue(catalyst.getSourceURL().contains("index.bundle"));
    }
}
