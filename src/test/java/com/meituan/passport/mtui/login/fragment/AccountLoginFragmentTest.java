package com.meituan.passport.mtui.login.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;
import com.meituan.passport.UserCenter;
import com.meituan.passport.mtui.R;
import com.meituan.passport.view.PassportButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void passwordLoginNeedsNumberAndPasswordAndIsCheckedByTheServer() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.passport_index_switch) != null);
        // From the SMS code login, the link opens the password login.
        activity.findViewById(R.id.passport_index_switch).performClick();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.passport_password) != null);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof AccountLoginFragment);

        EditText phone = activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone);
        EditText password = activity.findViewById(R.id.passport_password);
        PassportButton login = activity.findViewById(R.id.login);
        phone.setText("13700000000");
        assertFalse(login.isEnabled());
        password.setText("secret1");
        assertTrue(login.isEnabled());
        phone.setText("1370000");
        assertFalse(login.isEnabled());
        phone.setText("13700000000");

        login.performClick();
        SignInTestSupport.waitFor(() -> PhoneHost.shownTexts(activity).contains("账号或密码错误"));
        assertNotNull(activity.findViewById(R.id.passport_password));
        assertFalse(activity.isFinishing());
        assertFalse(UserCenter.getInstance(activity).isLogin());
    }
}
