package cn.brimelor.mobile.pipiplayer.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SysncDataUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void aRefusedAutomaticLoginLeavesTheUserSignedOut() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "username", "pipi_fan");
        SPUtils.put(app, "password", "");
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        SysncDataUtil.getInstance().login();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((boolean) SPUtils.get(app, "haslogin", false));
    }
}
