package cn.brimelor.mobile.pipiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.privacy.PrivacyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBindingInstrumentation.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void freshInstallShowsConsentThenChannelTabsAfterAgreeing() throws Exception {
        Intent launcher = PhoneHost.launcherIntent();
        Activity consent = PhoneHost.launch(launcher);
        assertTrue(consent instanceof PrivacyActivity);

        consent.findViewById(R.id.privacy_agree).performClick();
        assertTrue(PhoneHost.app().getSharedPreferences("permission_instrumentation_state", Context.MODE_PRIVATE)
                .getBoolean("state", false));
        Intent pending = PhoneHost.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), pending.getComponent().getClassName());

        PhoneHost.launch(pending);
        Intent main = PhoneHost.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity mainActivity = PhoneHost.launch(main);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) mainActivity.findViewById(R.id.tab)).getChildAt(0);
        assertTrue(PhoneHost.idleUntil(() -> tabs.getChildCount() > 0, 20000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The server's channel of style 6 is left out.
        assertEquals(Arrays.asList("推荐", "电影", "专题"), names);
        assertNotNull(((ViewPager) mainActivity.findViewById(R.id.view_pager)).getAdapter());
        assertEquals(View.GONE, mainActivity.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void decliningLeavesTheGateClosed() throws Exception {
        Activity consent = PhoneHost.launch(PhoneHost.launcherIntent());
        consent.findViewById(R.id.privacy_disagree).performClick();
        assertTrue(consent.isFinishing());
        assertFalse(PhoneHost.app().getSharedPreferences("permission_instrumentation_state", Context.MODE_PRIVATE)
                .getBoolean("state", false));
        Activity again = PhoneHost.launch(PhoneHost.launcherIntent());
        assertTrue(again instanceof PrivacyActivity);
    }
}
