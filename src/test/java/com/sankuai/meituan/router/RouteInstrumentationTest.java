package com.sankuai.meituan.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.ShadowBindingInstrumentation;
import cn.brimelor.mobile.pipiplayer.setting.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBindingInstrumentation.class)
public class RouteInstrumentationTest {

    @Test
    public void aClaimedRouteOpensTheLoadingPageWithTheOriginalIntent() throws Exception {
        final Intent[] handed = new Intent[1];
        RouteInstrumentation.registerRouteHandler(new PageRouteHandler() {
            @Override
            protected String[] uriWithoutQueryFilter() {
                return new String[]{"meituanmovie://www.meituan.com/routetest"};
            }

            @Override
            protected boolean processIntent(Context context, Intent originalIntent, int flags, Bundle options) {
                return true;
            }

            @Override
            protected void onLoadingActivityCreate(Activity activity, Intent originIntent) {
                handed[0] = originIntent;
                activity.finish();
            }
        });
        PhoneHost.agree();
        Activity from = PhoneHost.launch(new Intent(PhoneHost.app(), AboutUsActivity.class));
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/routetest?id=7")));

        Intent started = PhoneHost.nextStarted();
        assertEquals(ArbiterLoadingActivity.class.getName(), started.getComponent().getClassName());
        Activity loading = PhoneHost.launch(started);
        assertEquals("7", handed[0].getData().getQueryParameter("id"));
        assertTrue(loading.isFinishing());
    }
}
