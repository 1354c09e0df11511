package com.dianping.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DPImageSpanTest {
    private String server;
    private int updates;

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
    public void networkSpanShowsThePlaceholderUntilTheImageArrives() throws Exception {
        DPImageSpan span = new DPImageSpan(RuntimeEnvironment.getApplication(), server + "images/emoji.png?w=16&h=16",
                30, 20, 0, DPImageSpan.ALIGN_BASELINE, new TextUpdateListener() {
                    @Override
                    public void update() {
                        updates++;
                    }
                });
        Drawable loading = span.getDrawable();
        assertTrue(!(loading instanceof BitmapDrawable));

        long end = System.currentTimeMillis() + 10000;
        while (updates == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, updates);
        Drawable image = span.getDrawable();
        assertTrue(image instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) image).getBitmap().getWidth());
        assertEquals(30, image.getBounds().width());
    }
}
