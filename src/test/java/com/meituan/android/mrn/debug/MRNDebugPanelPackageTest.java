package com.meituan.android.mrn.debug;

import static com.meituan.android.mrn.container.MRNBaseActivityTest.callFromJs;
import static com.meituan.android.mrn.container.MRNBaseActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.debug.module.MRNObtainOptimizerNodeModule;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNDebugPanelPackageTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    private static MRNBaseActivity openPage(String biz, String entry, String component) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=" + biz
                + "&mrn_entry=" + entry + "&mrn_component=" + component));
        MRNBaseActivity page = waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        assertEquals(View.VISIBLE, page.getReactRootView().getVisibility());
        return page;
    }

    private static PromiseImpl promise(final List<Object> results) {
        return new PromiseImpl(new Callback() {
            @Override
            public void invoke(Object... args) {
                results.add(args[0]);
            }
        }, new Callback() {
            @Override
            public void invoke(Object... args) {
                results.add("rejected " + args[0]);
            }
        });
    }

    @Test
    public void debugPanelPageGetsThePanelModulesAndLocksABundle() throws Exception {
        ApiServer.start();
        MRNBaseActivity panel = openPage("mrn", "mrn-debug", "mrndebug");

        CatalystInstance catalyst = panel.getMRNInstance().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        assertNotNull(catalyst.getNativeModule("MRNEngineModule"));
        assertNotNull(catalyst.getNativeModule("CityProviderModule"));
        List<Object> results = new ArrayList<>();
        callFromJs(panel, "MRNBundleManagerModule", "lockSpecifiedBundle", "rn_mrn_mrn-debug", "1.0.0", true, promise(results));
        assertEquals(true, results.get(0));
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle("rn_mrn_mrn-debug", "1.0.0");
        assertTrue(bundle.isLocked);

        // A version that is not installed is refused.
        callFromJs(panel, "MRNBundleManagerModule", "lockSpecifiedBundle", "rn_mrn_mrn-debug", "9.9.9", true, promise(results));
        assertTrue(String.valueOf(results.get(1)).startsWith("rejected"));

        // Other pages don't get the panel's modules.
        MRNBaseActivity page = openPage("movie", "demo", "MovieDemo");
        assertNull(page.getMRNInstance().getReactInstanceManager().getCurrentReactContext().getCatalystInstance()
                .getNativeModule("MRNEngineModule"));
    }

    @Test
    public void lockedBundleSurvivesTheUpdateCheckOnline() throws Exception {
        ApiServer.start();
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=mrn&mrn_entry=mrn-debug&mrn_component=mrndebug"))).setup();
        MRNBaseActivity panel = waitForPage(controller.get());
        List<Object> results = new ArrayList<>();
        callFromJs(panel, "MRNBundleManagerModule", "lockSpecifiedBundle", "rn_mrn_mrn-debug", "1.0.0", true, promise(results));
        assertEquals(true, results.get(0));
        controller.pause().stop().destroy();

        // The next update check (the app coming to the foreground) keeps the locked version.
        final CountDownLatch checked = new CountDownLatch(1);
        MRNUpdater.getShareInstance().checkUpdateAll();
        new Handler(MRNUpdater.getShareInstance().getLooper()).post(new Runnable() {
            @Override
            public void run() {
                checked.countDown();
            }
        });
        assertTrue(checked.await(15, TimeUnit.SECONDS));
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle("rn_mrn_mrn-debug", "1.0.0");
        assertNotNull(bundle);
        assertTrue(bundle.isLocked);
    }

    @Test
    public void abStrategyInjectedForTestingReachesJs() throws Exception {
        ApiServer.start();
        MRNBaseActivity page = openPage("movie", "demo", "MovieDemo");
        List<Object> results = new ArrayList<>();
        callFromJs(page, "MRNABTestStrategyModule", "getABStrategy", "essGroup", promise(results));
        assertNull(results.get(0));

        Intent intent = new Intent().putExtra("env_abtest", "essGroup:Debug2,itemGroup:Debug5");
        MRNAutoTestUtils.adbDebug(RuntimeEnvironment.getApplication(), intent);

        callFromJs(page, "MRNABTestStrategyModule", "getABStrategy", "essGroup", promise(results));
        callFromJs(page, "MRNABTestStrategyModule", "getABStrategy", "other", promise(results));
        assertEquals("Debug2", results.get(1));
        assertNull(results.get(2));
    }

    @Test
    public void optimizerNodesIncludeAnEmptyContainer() throws Exception {
        ApiServer.start();
        MRNBaseActivity page = openPage("movie", "demo", "MovieDemo");
        FrameLayout empty = new FrameLayout(page);
        empty.setId(4242);
        page.getReactRootView().addView(empty);
        List<Object> results = new ArrayList<>();

        new MRNObtainOptimizerNodeModule((ReactApplicationContext) page.getMRNInstance().getReactInstanceManager()
                .getCurrentReactContext()).obtainOptimizerNode(promise(results));

        ReadableMap nodes = (ReadableMap) results.get(0);
        assertTrue(nodes.hasKey("4242"));
        assertEquals(0, nodes.getMap("4242").getArray("children").size());
    }
}
