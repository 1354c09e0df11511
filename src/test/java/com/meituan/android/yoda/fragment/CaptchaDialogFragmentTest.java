package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.meituan.android.yoda.R;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void smsCodeToARiskyNumberIsSentOnlyAfterTheImageCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(com.meituan.passport.mtui.R.id.getCode) != null);
        EditText phone = activity.findViewById(com.meituan.passport.mtui.R.id.mobile)
                .findViewById(com.meituan.passport.mtui.R.id.passport_mobile_phone);
        phone.setText("13500000001");
        activity.findViewById(com.meituan.passport.mtui.R.id.getCode).performClick();

        SignInTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        CaptchaDialogFragment captcha = (CaptchaDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CaptchaDialogFragment");
        String requestCode = captcha.getArguments().getString("request_code");
        SignInTestSupport.waitFor(() -> VerifyRoute.imageCode(requestCode) != null);
        assertNull(VerifyRoute.sentCode("13500000001"));
        EditText input = captcha.getDialog().findViewById(R.id.yoda_captcha_input);

        // A wrong code is refused and a new image (with a new code) is loaded.
        String first = VerifyRoute.imageCode(requestCode);
        input.setText("zzzz".equals(first) ? "yyyy" : "zzzz");
        captcha.getDialog().findViewById(R.id.yoda_captcha_right_btn).performClick();
        SignInTestSupport.waitFor(() -> !first.equals(VerifyRoute.imageCode(requestCode)));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment"));
        assertNull(VerifyRoute.sentCode("13500000001"));

        input.setText(VerifyRoute.imageCode(requestCode));
        captcha.getDialog().findViewById(R.id.yoda_captcha_right_btn).performClick();
        SignInTestSupport.waitFor(() -> VerifyRoute.sentCode("13500000001") != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment"));
        assertNotEquals("", VerifyRoute.sentCode("13500000001"));
    }
}
