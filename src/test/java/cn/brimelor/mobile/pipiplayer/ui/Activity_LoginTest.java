package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void refusesAnEmptyNameAndAnUnsignedLogin() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        EditText name = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        TextView tip = activity.findViewById(R.id.error_tip);

        password.setText("pipi2024");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("用户名不能为空!", tip.getText().toString());

        // No signing keys are set, so the server refuses the signature.
        name.setText("pipi_fan");
        activity.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("验签失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSignedLoginKeepsNoPlainPassword() throws Exception {
        // The old login's keys, set for the app and the server alike.
        System.setProperty("pipi.psd.key", Const.PSD_KEY = "psd-key");
        System.setProperty("pipi.pp.key", Const.PP_KEY = "pp-key");
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowToast.reset();
            Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
            ((EditText) activity.findViewById(R.id.username)).setText("pipi_fan");
            ((EditText) activity.findViewById(R.id.password)).setText("pipi2024");
            activity.findViewById(R.id.login_btn).performClick();
            for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertNotEquals("pipi2024", SPUtils.get(activity, "password", ""));
        } finally {
            System.clearProperty("pipi.psd.key");
            System.clearProperty("pipi.pp.key");
            Const.PSD_KEY = Const.PP_KEY = null;
        }
    }
}
