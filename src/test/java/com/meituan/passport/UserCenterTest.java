package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

        SignInTestSupport.signIn(activity, "13900000000");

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
