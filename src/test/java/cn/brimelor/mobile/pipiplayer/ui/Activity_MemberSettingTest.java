package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberSettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void theQqItemJoinsTheGroupTheServerNames() throws Exception {
        Activity_MemberSetting activity = Robolectric.buildActivity(Activity_MemberSetting.class).setup().get();
        assertTrue(PhoneHost.idleUntil(() -> !"".equals(SPUtils.get(activity, SPUtils.qq_key, "")), 10000));
        ListView list = activity.findViewById(R.id.settinglist);
        list.performItemClick(null, 8, 8);
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertTrue(join.getDataString(), join.getDataString().endsWith("k%3Dpipigroupkey"));
    }
}
