package com.dianping.starman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.starman.listener.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private String server;
    private File dir;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        DownloadCenter.init(RuntimeEnvironment.getApplication());
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "starman-test");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    private DownloadTask download(String url, String name) throws Exception {
        DownloadTask task = new DownloadTask.Builder(url, dir.getPath(), name).build();
        task.exec(new DownloadListener() {
            public void onTaskStart(DownloadTask t) { events.add("start"); }
            public void onTaskProcess(DownloadTask t, long count, long total) { }
            public void onTaskFinish(DownloadTask t) { events.add("finish"); }
            public void onTaskCancel(DownloadTask t) { events.add("cancel"); }
            public void onTaskFail(DownloadTask t) { events.add("fail"); }
        });
        long end = System.currentTimeMillis() + 10000;
        // The listener hears of the end on the main thread, after the task has ended.
        while (!(task.isEnd() && (events.contains("finish") || events.contains("fail"))) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void downloadsAnImageFromTheServerIntoTheGivenFile() throws Exception {
        DownloadTask task = download(server + "images/poster.png?w=12&h=8", "poster.png");

        File file = new File(task.getAbsolutePath());
        assertEquals(new File(dir, "poster.png"), file);
        assertTrue(events.toString(), events.contains("finish"));
        assertEquals(200, task.getStatusCode());
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(file.length(), task.getFileTotalLength());
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals('P', bytes[1]);
        assertFalse("the partial file is renamed", new File(task.getProcessPath()).exists());
    }

    @Test
    public void missingFileFailsWithoutLeavingAFile() throws Exception {
        DownloadTask task = download(server + "starman/no-such-file.bin", "none.bin");

        assertTrue(events.toString(), events.contains("fail"));
        assertFalse(events.contains("finish"));
        assertEquals(-10007, task.getStatusCode());
        assertFalse(new File(task.getAbsolutePath()).exists());
    }
}
