package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void helpOpensThePassportWebPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(com.meituan.passport.mtui.R.id.passport_menu_help));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassportWebViewActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(intent.getData().getQueryParameter("url").startsWith(activity.getString(R.string.passport_help_url)));
        ActivityController<PassportWebViewActivity> web = Robolectric.buildActivity(PassportWebViewActivity.class, intent).setup();
        assertFalse(web.get().isFinishing());
    }

    @Test
    public void thirdPartyLoginSignsNoOneIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(com.meituan.passport.mtui.R.id.passport_other_container) != null);
        LinearLayout others = activity.findViewById(com.meituan.passport.mtui.R.id.passport_other_container);
        View wechat = others.findViewWithTag("weixin");
        wechat.performClick();
        assertTrue(PhoneHost.shownTexts(activity).contains("微信登录暂不可用"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(UserCenter.getInstance(activity).isLogin());
    }
}
