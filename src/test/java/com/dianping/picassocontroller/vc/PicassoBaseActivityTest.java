package com.dianping.picassocontroller.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.bridge.PCSBImpl;
import com.dianping.picassocontroller.widget.BaseNavBar;
import com.drarevel.android.picasso.PicassoInit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoBaseActivityTest {

    /** A Picasso page: PicassoBaseActivity with the page's JS from its intent. */
    public static class PageActivity extends PicassoBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initPicassoVC(getIntent().getStringExtra("js"), new JSONObject());
        }
    }

    @Test
    public void pageHostsItsJsAndTheBridgeReachesTheRegisteredModules() throws Exception {
        new PicassoInit().init(RuntimeEnvironment.getApplication());
        String js = "PCS.page({layout: function () { return {}; }});";
        PageActivity activity = Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("js", js)).setup().get();

        assertTrue(activity.findViewById(R.id.picasso_view) instanceof PicassoView);
        assertTrue(activity.findViewById(R.id.pcs_nav) instanceof BaseNavBar);
        assertEquals(js, activity.mHost.getJSContent());
        assertTrue(PCSHostManager.getHost(activity.mHost.getHostId()) == activity.mHost);

        // The page's JS calls a module through the bridge: vcIntent.setResult sets the page's result.
        new PCSBImpl().exec(new Value[]{new Value(activity.mHost.getHostId()), new Value("vcIntent"),
                new Value("setResult"), new Value(new JSONObject().put("picked", 3)), new Value("cb1")});
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("ResultData")).getInt("picked"));

        // A module that is not registered answers false.
        Value unknown = new PCSBImpl().exec(new Value[]{new Value(activity.mHost.getHostId()), new Value("noSuchModule"),
                new Value("call"), new Value(), new Value("cb2")});
        assertFalse(unknown.bool());
    }
}
