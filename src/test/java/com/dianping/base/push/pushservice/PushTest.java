package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.base.push.pushservice.dp.DPPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenAndPushTagGoThroughTheProcessSafePreferencesProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", Push.getToken(app));
        ProcessSafePreferences.getDefault(app).setString("pushToken", "token-1");
        assertEquals("token-1", Push.getToken(app));

        // The start broadcast keeps its tag and, with a network connected, starts the push service.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new PushStartReceiver().onReceive(app, new Intent().putExtra("pushTag", "tag-1"));
        assertEquals("tag-1", Preferences.getDefault(app).getString("pushTag", ""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DPPushService.class.getName(), started.getComponent().getClassName());
        assertEquals("tag-1", started.getStringExtra("appId"));
    }
}
