package com.dianping.picassocontroller.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PCSSwipeLayoutTest {

    /** Runs the main looper frame by frame for the given time. */
    private static void idleFor(int millis) {
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aRefreshStartedWhileTheHeaderClosesStaysRefreshing() {
        // Frames run with the clock, so the header's 300 ms animations take their time.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PCSSwipeLayout layout = new PCSSwipeLayout(activity);
        layout.addView(new View(activity));
        layout.setRefreshView();
        layout.setRefreshHeight(100);
        activity.setContentView(layout);
        idleFor(50);
        layout.startRefresh(0);
        idleFor(500);
        layout.finishPullRefresh();
        idleFor(100);
        layout.startRefresh(layout.getHeaderView().getLayoutParams().height);
        idleFor(500);
        assertEquals(100, layout.getHeaderView().getLayoutParams().height);
        assertTrue(layout.isRefreshing());
    }
}
