package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drarevel.android.presentation.base.compat.ILoginEvent;

import cn.brimelor.mobile.pipiplayer.serviceimpl.LoginEventImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.routes.PassportRoute;
import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void logoutReportsTheTokenAndTellsTheApp() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginEventImpl loginEvents = new LoginEventImpl();
        loginEvents.init(activity);
        List<ILoginEvent.Type> events = new ArrayList<>();
        loginEvents.getLoginEventObservale().subscribe(events::add);

        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.getCode) != null);
        ((EditText) activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone)).setText("13900000000");
        activity.findViewById(R.id.getCode).performClick();
        SignInTestSupport.waitFor(() -> VerifyRoute.sentCode("13900000000") != null);
        // The app has the send-code reply once the button counts down.
        SignInTestSupport.waitFor(() -> !activity.findViewById(R.id.getCode).isEnabled());
        ((EditText) activity.findViewById(R.id.dynamicCode)).setText(VerifyRoute.sentCode("13900000000"));
        activity.findViewById(R.id.login).performClick();
        SignInTestSupport.waitFor(activity::isFinishing);

        UserCenter userCenter = UserCenter.getInstance(activity);
        String token = userCenter.getToken();
        assertEquals(10002, userCenter.getUserId());
        userCenter.logout();
        SignInTestSupport.waitFor(() -> PassportRoute.loggedOutTokens().contains(token));
        assertFalse(userCenter.isLogin());
        assertTrue(events.contains(ILoginEvent.Type.login));
        assertEquals(ILoginEvent.Type.logout, events.get(events.size() - 1));
    }
}
