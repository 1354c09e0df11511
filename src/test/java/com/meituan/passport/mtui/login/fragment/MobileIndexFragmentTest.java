package com.meituan.passport.mtui.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;
import com.meituan.passport.UserCenter;
import com.meituan.passport.country.SelectCountryCodeActivity;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.view.PassportButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class MobileIndexFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void smsCodeLoginSignsUpANewNumberAndRefusesWrongInput() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.dynamicCode) != null);
        EditText phone = activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone);
        EditText code = activity.findViewById(R.id.dynamicCode);
        PassportButton getCode = activity.findViewById(R.id.getCode);
        PassportButton login = activity.findViewById(R.id.login);

        // A number shorter than a mainland one asks for no code; login needs a 6-digit code too.
        phone.setText("1360000");
        assertFalse(getCode.isEnabled());
        phone.setText("13600001111");
        assertTrue(getCode.isEnabled());
        assertFalse(login.isEnabled());

        getCode.performClick();
        // The app has the send-code reply once the button counts down.
        SignInTestSupport.waitFor(() -> !getCode.isEnabled());

        // A wrong code is refused by the verify server: nobody is logged in.
        String sent = VerifyRoute.sentCode("13600001111");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(login.isEnabled());
        login.performClick();
        SignInTestSupport.waitFor(() -> PhoneHost.shownTexts(activity).contains("验证码错误，请重新输入"));
        assertFalse(UserCenter.getInstance(activity).isLogin());
        assertFalse(activity.isFinishing());

        code.setText(sent);
        login.performClick();
        SignInTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserCenter userCenter = UserCenter.getInstance(activity);
        assertTrue(userCenter.isLogin());
        assertEquals("13600001111", userCenter.getUser().mobile);
    }

    @Test
    public void theChosenCountryCodeIsShownAndSent() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.getCode) != null);
        TextView code = activity.findViewById(R.id.mobile).findViewById(R.id.passport_country_code);
        assertEquals("+86", code.getText().toString());
        code.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectCountryCodeActivity select = Robolectric.buildActivity(SelectCountryCodeActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.passport_ccc_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView country = row.findViewById(R.id.passport_country);
            if (country != null && "澳门".contentEquals(country.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        assertTrue(select.isFinishing());

        // Back on the login screen, the chosen code shows and a Macau number gets its code.
        controller.pause().resume();
        assertEquals("+853", code.getText().toString());
        ((EditText) activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone)).setText("66123456");
        activity.findViewById(R.id.getCode).performClick();
        SignInTestSupport.waitFor(() -> !activity.findViewById(R.id.getCode).isEnabled());
        assertNotNull(VerifyRoute.sentCode("66123456"));
    }

    @Test
    public void aLastNumberRecordedWithoutCountryCodeGetsItsCodeAsMainland() throws Exception {
        LoginRecord.getInstance(RuntimeEnvironment.getApplication())
                .record(LoginRecord.LoginType.DYNAMIC, "13600002222", null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.getCode) != null);
        TextView code = activity.findViewById(R.id.mobile).findViewById(R.id.passport_country_code);
        assertEquals("+86", code.getText().toString());
        activity.findViewById(R.id.getCode).performClick();
        SignInTestSupport.waitFor(() -> !activity.findViewById(R.id.getCode).isEnabled());
        assertNotNull(VerifyRoute.sentCode("13600002222"));
    }
}
