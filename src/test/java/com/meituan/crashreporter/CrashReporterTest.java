package com.meituan.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.setting.SettingsActivity;

import com.google.gson.JsonObject;
import com.meituan.crashreporter.cache.CrashDao;
import com.meituan.crashreporter.crash.CrashEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.ApiServer;
import stubserver.routes.CrashRoute;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void aThreadThatThrowsIsStoredThenUploadedWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        }, "worker");
        worker.start();
        worker.join();
        List<CrashEntity> stored = CrashDao.getCrashData(10);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getLog().contains("worker failed"));

        // In the background the reporter uploads what it stored and drops what the server took.
        screen.pause().stop();
        assertTrue(PhoneHost.idleUntil(() -> CrashDao.getCrashData(10).isEmpty(), 20000));
        JsonObject report = CrashRoute.reports().get(0);
        assertEquals(stored.get(0).getGuid(), report.get("guid").getAsString());
        assertTrue(report.get("log").getAsString().contains("worker failed"));
    }
}
