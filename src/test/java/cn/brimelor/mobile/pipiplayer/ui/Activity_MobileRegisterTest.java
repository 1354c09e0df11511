package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.routes.MemberRoute;

@RunWith(RobolectricTestRunner.class)
public class Activity_MobileRegisterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aMobileWithItsSmsCodeSetsAPasswordAndCanSignIn() throws Exception {
        String mobile = "13900139001";
        Activity_MobileRegister activity = Robolectric.buildActivity(Activity_MobileRegister.class).setup().get();
        EditText phone = activity.findViewById(R.id.phonenum);
        EditText code = activity.findViewById(R.id.authcode);
        PhoneHost.type(phone, mobile);
        activity.findViewById(R.id.countdown).performClick();
        waitFor(() -> phone.getError() != null);
        assertEquals("获取成功", phone.getError().toString());
        assertFalse(activity.findViewById(R.id.countdown).isEnabled());

        // A wrong code is refused and cleared.
        PhoneHost.type(code, "11111");
        activity.findViewById(R.id.goto_getcode).performClick();
        waitFor(() -> code.length() == 0);
        assertEquals(0, code.length());
        assertFalse(activity.findViewById(R.id.goto_getcode).isEnabled());

        PhoneHost.type(code, MemberRoute.sentCode(mobile));
        activity.findViewById(R.id.goto_getcode).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_SetPassword.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity_SetPassword setpwd = Robolectric.buildActivity(Activity_SetPassword.class, next).setup().get();
        PhoneHost.type(setpwd.findViewById(R.id.password), "abc12345");
        PhoneHost.type(setpwd.findViewById(R.id.nickname), "newfan");
        PhoneHost.type(((MyEditText) setpwd.findViewById(R.id.secondpassword)).getEditText(), "abc12345");
        assertTrue(setpwd.findViewById(R.id.register).isEnabled());
        setpwd.findViewById(R.id.register).performClick();
        waitFor(setpwd::isFinishing);
        assertTrue(setpwd.isFinishing());
        assertEquals("newfan", SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.username, ""));

        // The server now knows the account with that password.
        assertTrue(PhoneHost.signInOnServer(mobile, "abc12345").contains("\"retCode\":0"));
    }

    @Test
    public void aPasswordWithASymbolKeepsRegisterOff() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SetPassword.class)
                .putExtra("params1", "13900139003");
        Activity_SetPassword setpwd = Robolectric.buildActivity(Activity_SetPassword.class, intent).setup().get();
        EditText password = setpwd.findViewById(R.id.password);
        PhoneHost.type(password, "abc12345");
        PhoneHost.type(setpwd.findViewById(R.id.nickname), "newfan");
        PhoneHost.type(((MyEditText) setpwd.findViewById(R.id.secondpassword)).getEditText(), "abc12345!");
        PhoneHost.type(password, "abc12345!");
        assertEquals("输入了非法字符,请重新输入", password.getError().toString());
        assertFalse(setpwd.findViewById(R.id.register).isEnabled());
    }

    @Test
    public void theMemberScreensRegisterAMobileOnlyWithItsSmsCode() throws Exception {
        String mobile = "13900139002";
        Activity_MemberRegister register = Robolectric.buildActivity(Activity_MemberRegister.class).setup().get();
        PhoneHost.type(((UsernameEditText) register.findViewById(R.id.phonenumEdit)).getEditText(), mobile);
        PhoneHost.type(((PasswordEditText) register.findViewById(R.id.passwordEdit)).getEditText(), "abc12345");
        register.findViewById(R.id.nextstepbtn).performClick();
        assertTrue(PhoneHost.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000));

        Activity_MemberRegister_Step2 step2 = Robolectric.buildActivity(Activity_MemberRegister_Step2.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        EditText code = step2.findViewById(R.id.authcodeEdit);
        PhoneHost.type(code, "00000");
        step2.findViewById(R.id.submit).performClick();
        assertTrue(PhoneHost.idleUntil(() -> code.getError() != null, 10000));
        assertEquals("验证码输入错误", code.getError().toString());
        PhoneHost.type(code, MemberRoute.sentCode(mobile));
        step2.findViewById(R.id.submit).performClick();
        assertTrue(PhoneHost.idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null, 10000));

        Activity_MemberSetPwd setpwd = Robolectric.buildActivity(Activity_MemberSetPwd.class,
                shadowOf(step2).getNextStartedActivity()).setup().get();
        PhoneHost.type(setpwd.findViewById(R.id.nicknameEdit), "memberfan");
        setpwd.findViewById(R.id.register).performClick();
        assertTrue(PhoneHost.idleUntil(setpwd::isFinishing, 10000));
        assertEquals(Activity_MemberMobileLogin.class.getName(),
                shadowOf(setpwd).getNextStartedActivity().getComponent().getClassName());
        assertTrue((boolean) SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.haslogin, false));
        assertEquals("memberfan", SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.username, ""));
    }
}
