package com.dianping.picassocontroller.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dianping.jscore.Value;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.bridge.PCSBImpl;
import com.dianping.picassocontroller.vc.PicassoBaseActivity;
import com.dianping.picassocontroller.widget.PickerViewDialog;
import com.dianping.picassocontroller.widget.WheelView;
import com.drarevel.android.picasso.PicassoInit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest {

    public static class PageActivity extends PicassoBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initPicassoVC("PCS.page({layout: function () { return {}; }});", new JSONObject());
        }

        String hostId() {
            return mHost.getHostId();
        }
    }

    @Test
    public void pageJsShowsAWheelOfItsItems() throws Exception {
        new PicassoInit().init(RuntimeEnvironment.getApplication());
        PageActivity activity = Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)).setup().get();

        JSONObject args = new JSONObject().put("items", new JSONArray().put("A").put("B").put("C")).put("index", 1);
        new PCSBImpl().exec(new Value[]{new Value(activity.hostId()), new Value("picker"), new Value("show"),
                new Value(args), new Value("cb")});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PickerViewDialog);
        assertTrue(dialog.isShowing());
        WheelView wheel = (WheelView) ((LinearLayout) dialog.findViewById(R.id.layout_container)).getChildAt(0);
        assertArrayEquals(new String[]{"A", "B", "C"}, wheel.getDisplayedValues());
        assertEquals(1, wheel.getCurrentItem());

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
