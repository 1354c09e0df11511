package com.meituan.android.mrn.component.blurview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.RenderScript;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRenderScript;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlurViewTest {

    @Test
    public void viewAttachedAgainKeepsALiveRenderScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        BlurView view = new BlurView(new ThemedReactContext(new ReactApplicationContext(activity), activity));

        // A recycled list item leaves the window and comes back.
        list.addView(view);
        list.removeView(view);
        list.addView(view);

        RenderScript renderScript = ReflectionHelpers.getField(view, "renderScript");
        assertFalse(((ShadowRenderScript) Shadow.extract(renderScript)).isDestroyed());
    }

    @Test
    public void thinStripNarrowerThanTheFactorIsBlurred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        BlurView strip = new BlurView(new ThemedReactContext(new ReactApplicationContext(activity), activity));
        root.addView(strip, new FrameLayout.LayoutParams(4, 100));
        PhoneHost.layOut(activity);

        // The first draw posts the blur, which builds the bitmap.
        strip.draw(new Canvas(Bitmap.createBitmap(4, 100, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();

        assertNotNull(ReflectionHelpers.getField(strip, "blurBmp"));
    }
}
