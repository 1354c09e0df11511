package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.view.PayforResultDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberPaywaysTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void alipayAnswersUnpaidAndNoVipIsGiven() throws Exception {
        // Signed in as a user without VIP, as the sign-in screen does on the server.
        PhoneHost.signInOnServer("13800138000", "pipi2024");
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.paychannel, 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MemberPayways.class)
                .putExtra("priceId", 1).putExtra("amount", 15f).putExtra("plandesc", "月卡");
        Activity_MemberPayways activity = Robolectric.buildActivity(Activity_MemberPayways.class, intent).setup().get();
        activity.findViewById(R.id.payforbtn).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof PayforResultDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayforResultDialog);
        assertFalse((boolean) SPUtils.get(activity, SPUtils.isvip, false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
