package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BindPhoneErrorResumeHandler;
import com.meituan.passport.view.PassportButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.routes.PassportRoute;
import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void loginThatNeedsAPhoneBindsOneBySmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account server answers a login of an account without phone with 101155 and a ticket.
        JsonObject data = new JsonObject();
        data.addProperty("ticket", PassportRoute.bindTicket("13700000000"));
        ApiException exception = new ApiException("请绑定手机号", 101155, "");
        exception.data = data.toString();
        new BindPhoneErrorResumeHandler(login).errorResume(exception, login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();

        EditText phone = activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone);
        EditText code = activity.findViewById(R.id.dynamicCode);
        PassportButton getCode = activity.findViewById(R.id.getCode);
        PassportButton bind = activity.findViewById(R.id.login);
        phone.setText("13612345678");
        assertFalse(bind.isEnabled());
        getCode.performClick();
        // The app has the send-code reply once the button counts down.
        SignInTestSupport.waitFor(() -> !getCode.isEnabled());

        code.setText("12345");
        assertFalse(bind.isEnabled());
        code.setText(VerifyRoute.sentCode("13612345678"));
        assertTrue(bind.isEnabled());
        bind.performClick();
        SignInTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserCenter userCenter = UserCenter.getInstance(activity);
        assertTrue(userCenter.isLogin());
        assertEquals(10003, userCenter.getUser().id);
        assertEquals("13612345678", userCenter.getUser().mobile);
    }
}
