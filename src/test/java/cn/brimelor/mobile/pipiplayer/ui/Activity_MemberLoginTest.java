package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void type(EditText field, String text) {
        field.getText().replace(0, field.length(), text);
    }

    @Test
    public void refusesAnEmptyNameAndAWrongPassword() throws Exception {
        Activity_MemberLogin activity = Robolectric.buildActivity(Activity_MemberLogin.class).setup().get();
        EditText name = activity.findViewById(R.id.username);
        EditText password = ((MyEditText) activity.findViewById(R.id.password)).getEditText();

        name.setText("");
        password.setText("pipi2024");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名不能为空", name.getError().toString());
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());

        // Typed as a user types: an edit clears the error shown before.
        type(name, "13800138000");
        type(password, "wrong99");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        activity.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 200 && password.getError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("登录密码错误", password.getError().toString());
        assertFalse(activity.isFinishing());
    }
}
