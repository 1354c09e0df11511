package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberOpenVipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void aSignedInUserWithoutVipSeesItNotOpened() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, SPUtils.haslogin, true);
        SPUtils.put(context, SPUtils.username, "pipi_fan");
        SPUtils.put(context, SPUtils.isvip, false);
        SPUtils.put(context, SPUtils.vipEndDate, "2099-12-31");

        Activity_MemberOpenVip activity = Robolectric.buildActivity(Activity_MemberOpenVip.class).setup().get();
        assertEquals("pipi_fan", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.titlebar_title1),
                ((TextView) activity.findViewById(R.id.bartitle)).getText().toString());
        assertEquals("未开通", ((TextView) activity.findViewById(R.id.time)).getText().toString());
    }
}
