package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import stubserver.routes.MemberRoute;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberFindpwdStep1Test {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static EditText phone(Activity_MemberFindpwdStep1 activity) {
        return ((UsernameEditText) activity.findViewById(R.id.phonenumEdit)).getEditText();
    }

    private static EditText password(Activity_MemberFindpwdStep1 activity) {
        return ((PasswordEditText) activity.findViewById(R.id.passwordEdit)).getEditText();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void registeredMobileGoesOnToTheCodeStepOthersAreRefused() throws Exception {
        Activity_MemberFindpwdStep1 activity = Robolectric.buildActivity(Activity_MemberFindpwdStep1.class).setup().get();
        phone(activity).setText("13800138000");
        password(activity).setText("newpass1");
        activity.findViewById(R.id.nextstepbtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MemberFindpwdStep2.class.getName(), next.getComponent().getClassName());
        MobileInfoBean info = next.getParcelableExtra("mobileinfo");
        assertEquals("13800138000", info.getPhone());
        assertEquals("newpass1", info.getPassword());

        // Wrong fields are refused before any request; an unregistered number by the server.
        shadowOf(Looper.getMainLooper()).idle();
        phone(activity).setText("12345");
        password(activity).setText("ab c");
        activity.findViewById(R.id.nextstepbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入一个有效的手机号", phone(activity).getError().toString());
        assertEquals("密码长度为6~20位", password(activity).getError().toString());

        // Typed as a user types: an edit clears the error shown before.
        PhoneHost.type(phone(activity), "13700137000");
        PhoneHost.type(password(activity), "newpass1");
        activity.findViewById(R.id.nextstepbtn).performClick();
        waitFor(() -> phone(activity).getError() != null);
        assertEquals("此手机号未注册", phone(activity).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSmsCodeSetsTheNewPassword() throws Exception {
        Activity_MemberFindpwdStep1 step1 = Robolectric.buildActivity(Activity_MemberFindpwdStep1.class).setup().get();
        PhoneHost.type(phone(step1), "13800138000");
        PhoneHost.type(password(step1), "reset789");
        step1.findViewById(R.id.nextstepbtn).performClick();
        assertTrue(PhoneHost.idleUntil(() -> shadowOf(step1).peekNextStartedActivity() != null, 10000));

        Activity_MemberFindpwdStep2 step2 = (Activity_MemberFindpwdStep2) PhoneHost.launch(shadowOf(step1).getNextStartedActivity());
        EditText code = step2.findViewById(R.id.authcodeEdit);
        PhoneHost.type(code, "00000");
        step2.findViewById(R.id.submit).performClick();
        assertTrue(PhoneHost.idleUntil(() -> code.getError() != null, 10000));
        assertEquals("验证码输入错误", code.getError().toString());

        PhoneHost.type(code, MemberRoute.sentCode("13800138000"));
        shadowOf(Looper.getMainLooper()).idle();
        step2.findViewById(R.id.submit).performClick();
        assertTrue(PhoneHost.idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null, 10000));
        assertEquals(Activity_MemberMobileLogin.class.getName(),
                shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

        // The account now signs in with the new password.
        assertTrue(PhoneHost.signInOnServer("13800138000", "reset789").contains("\"retCode\":0"));
    }
}
