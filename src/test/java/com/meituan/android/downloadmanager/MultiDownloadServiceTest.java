package com.meituan.android.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MultiDownloadServiceTest {
    private String server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void downloadsAFileFromTheServerAndBroadcastsWhereItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "downloads");
        Intent intent = new Intent(app, MultiDownloadService.class)
                .putExtra(MultiDownloadService.EXTRA_URL, server + "httpdns/hosts.json")
                .putExtra(MultiDownloadService.EXTRA_DEST_FOLDER, folder.getPath());
        Robolectric.buildService(MultiDownloadService.class, intent).create().startCommand(0, 1);

        Intent result = null;
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent i : sent) {
                if (i.getAction().startsWith("com.meituan.android.downloadmanager.")) {
                    result = i;
                }
            }
            Thread.sleep(50);
        }
        assertEquals(MultiDownloadService.ACTION_DOWNLOAD_SUCCESS, result.getAction());
        File file = new File(result.getStringExtra(MultiDownloadService.EXTRA_FILE_PATH));
        assertTrue(file.getName().endsWith(".json"));
        assertArrayEquals(ApiServer.data("httpdns/hosts.json"), Files.readAllBytes(file.toPath()));
    }
}
