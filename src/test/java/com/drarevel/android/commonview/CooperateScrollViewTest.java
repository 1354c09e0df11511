package com.drarevel.android.commonview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CooperateScrollViewTest {

    private static ScrollView scrollView(Activity activity, int height, int contentHeight) {
        ScrollView view = new ScrollView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        View content = new View(activity);
        content.setMinimumHeight(contentHeight);
        view.addView(content);
        return view;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragDownPastTheShiftScrollsTheTopChildByTheExcessOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CooperateScrollView pair = new CooperateScrollView(activity);
        ScrollView top = scrollView(activity, 200, 400);
        pair.addView(top);
        pair.addView(scrollView(activity, 300, 1000));
        activity.setContentView(pair);
        shadowOf(Looper.getMainLooper()).idle();
        top.scrollTo(0, 200);

        touch(pair, MotionEvent.ACTION_DOWN, 300);
        touch(pair, MotionEvent.ACTION_MOVE, 200);
        assertEquals(-100, top.getTop());
        touch(pair, MotionEvent.ACTION_MOVE, 350);
        assertEquals(0, top.getTop());
        assertEquals(150, top.getScrollY());
    }
}
