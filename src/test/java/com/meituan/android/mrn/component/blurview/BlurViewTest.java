package com.meituan.android.mrn.component.blurview;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.renderscript.RenderScript;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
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
}
