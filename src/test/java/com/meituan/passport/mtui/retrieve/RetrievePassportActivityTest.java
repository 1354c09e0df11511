package com.meituan.passport.mtui.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;
import com.meituan.passport.mtui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class RetrievePassportActivityTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void retrievingTheAccountChecksTheNumberBySmsAndSetsANewPassword() throws Exception {
        // As the password login's "forgot password" opens it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RetrievePassportActivity.start(login, "13800000000", "86");
        Intent intent = shadowOf(login).getNextStartedActivity();
        RetrievePassportActivity activity = Robolectric.buildActivity(RetrievePassportActivity.class, intent).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.passport_retrieve_next) != null);
        EditText phone = activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone);
        assertEquals("138 0000 0000", phone.getText().toString());
        activity.findViewById(R.id.passport_retrieve_next).performClick();

        // The server asks to verify the number: the SMS page opens with the number it knows.
        SignInTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent yoda = shadowOf(activity).getNextStartedActivity();
        assertEquals(YodaConfirmActivity.class.getName(), yoda.getComponent().getClassName());
        YodaConfirmActivity confirm = Robolectric.buildActivity(YodaConfirmActivity.class, yoda).setup().get();
        int phoneId = com.meituan.android.yoda.R.id.yoda_sms_voice_editText_phone;
        SignInTestSupport.waitFor(() -> confirm.findViewById(phoneId) != null);
        assertEquals("138****0000", ((EditText) confirm.findViewById(phoneId)).getText().toString());
        Button send = confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_btn_send_code);
        Button verify = confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_btn_verify);
        assertFalse(verify.isEnabled());
        String label = send.getText().toString();
        send.performClick();
        // The app has the send-code reply once the button counts down.
        SignInTestSupport.waitFor(() -> !label.contentEquals(send.getText()));
        ((EditText) confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_editText_code))
                .setText(VerifyRoute.sentCode("13800000000"));
        assertTrue(verify.isEnabled());
        verify.performClick();
        SignInTestSupport.waitFor(confirm::isFinishing);

        // The checked number leads to the new password.
        SignInTestSupport.waitFor(() -> activity.findViewById(R.id.passport_password_confirm) != null);
        ((EditText) activity.findViewById(R.id.passport_password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.passport_password_confirm)).setText("newpass2");
        activity.findViewById(R.id.passport_retrieve_reset).performClick();
        assertTrue(PhoneHost.shownTexts(activity).contains(activity.getString(R.string.passport_retrieve_password_not_same)));
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.passport_password_confirm)).setText("newpass1");
        activity.findViewById(R.id.passport_retrieve_reset).performClick();
        SignInTestSupport.waitFor(activity::isFinishing);
    }
}
