package com.dianping.imagemanager.utils.downloadphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dianping.imagemanager.base.DPImageEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DPImageDownloaderTest {
    private String server;
    private final List<String> events = new ArrayList<>();
    private DownloadContent result;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        DPImageEnvironment.getInstance().ensureInit(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DPImageEnvironment.getInstance().setIsEnableStarman(false);
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    private void load(String url) throws Exception {
        events.clear();
        result = null;
        NetworkImageRequest request = new NetworkImageRequest.Builder(url).build();
        DPImageDownloader.getInstance().loadImage(request, new ImageDownloadListener() {
            public void onDownloadStarted(BaseImageRequest r) { events.add("started"); }
            public void onDownloadProgress(BaseImageRequest r, int count, int total) { }
            public void onDownloadCanceled(BaseImageRequest r) { events.add("canceled"); }
            public void onDownloadSucceed(BaseImageRequest r, DownloadContent content) { events.add("succeed"); result = content; }
            public void onDownloadFailed(BaseImageRequest r, DownloadContent content) { events.add("failed"); result = content; }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("no answer for " + url, result);
    }

    @Test
    public void loadsAServerImageThenServesItFromTheMemoryCache() throws Exception {
        String url = server + "images/cover.png?w=20&h=10";
        load(url);
        assertEquals("[started, succeed]", events.toString());
        Bitmap bitmap = (Bitmap) result.getPayload();
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertEquals(DownloadContent.SOURCE_NETWORK, result.getContentSource());

        load(url);
        assertEquals("[succeed]", events.toString());
        assertEquals(DownloadContent.SOURCE_MEMORY_CACHE, result.getContentSource());
    }

    @Test
    public void starmanDownloadsTheImageWhenSwitchedOn() throws Exception {
        DPImageEnvironment.getInstance().setIsEnableStarman(true);
        load(server + "images/starman.png?w=8&h=6");
        assertTrue(events.toString(), events.contains("succeed"));
        assertEquals(8, ((Bitmap) result.getPayload()).getWidth());
    }

    @Test
    public void aMissingImageFailsWithItsHttpStatus() throws Exception {
        load(server + "no/such/image.png");
        assertEquals("[started, failed]", events.toString());
        assertEquals(40404, result.getErrorCode());
    }
}
