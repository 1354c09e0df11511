package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.routes.MemberRoute;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberChangePwdTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    /** A form POST to the server, as the sign-in screens send it; returns the reply. */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static EditText field(Activity_MemberChangePwd activity, int id) {
        return ((MyEditText) activity.findViewById(id)).getEditText();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static Activity_MemberChangePwd fill(String old, String pwd, String again) {
        Activity_MemberChangePwd activity = Robolectric.buildActivity(Activity_MemberChangePwd.class).setup().get();
        field(activity, R.id.oldpwd).setText(old);
        field(activity, R.id.newpwd).setText(pwd);
        field(activity, R.id.secondpwd).setText(again);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        Activity_MemberChangePwd activity = fill("abc", "newpass9", "newpass8");
        assertEquals("请输入一个6~20位的密码", field(activity, R.id.oldpwd).getError().toString());
        assertEquals("前后两次输入的密码不一致", field(activity, R.id.secondpwd).getError().toString());
        assertFalse(activity.findViewById(R.id.changepwd).isEnabled());

        // A new account, signed in as registering does.
        post("register/get_sms_code", "mobile=13600136000");
        post("register/validate_sms_code", "mobile=13600136000&sms_code=" + MemberRoute.sentCode("13600136000"));
        post("register/mobile", "mobile=13600136000&password=start123&username=tester");
        Activity_MemberChangePwd wrong = fill("notmine1", "newpass9", "newpass9");
        wrong.findViewById(R.id.changepwd).performClick();
        waitFor(() -> field(wrong, R.id.oldpwd).getError() != null);
        assertEquals("原密码错误", field(wrong, R.id.oldpwd).getError().toString());

        Activity_MemberChangePwd right = fill("start123", "newpass9", "newpass9");
        right.findViewById(R.id.changepwd).performClick();
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals("newpass9", SPUtils.get(right, "password", ""));
        // The screen closes a moment after the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(right.isFinishing());
        // The account now signs in with the new password only.
        assertTrue(post("login", "identifier=13600136000&password=newpass9&source=4").contains("\"retCode\":0"));
        assertTrue(post("login", "identifier=13600136000&password=start123&source=4").contains("\"retCode\":122"));
    }
}
