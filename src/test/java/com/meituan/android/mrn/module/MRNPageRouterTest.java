package com.meituan.android.mrn.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNPageRouterTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void openUrlWithResultOpensThePageAndResolvesWithItsResult() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo"));
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        final Object[] resolved = new Object[1];

        MRNBaseActivityTest.callFromJs(page, "MRNPageRouter", "openUrlWithResult", "meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=Seats",
                null, new PromiseImpl(new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        resolved[0] = args[0];
                    }
                }, null));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("Seats", started.intent.getData().getQueryParameter("mrn_component"));
        assertEquals(MRNBaseActivity.class.getName(),
                page.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", "seat-3"));
        ReadableMap result = (ReadableMap) resolved[0];
        assertEquals("seat-3", result.getString("resultData"));
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
        assertEquals(started.requestCode, result.getInt("requestCode"));
    }
}
