package cn.brimelor.mobile.pipiplayer.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.ShadowBindingInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBindingInstrumentation.class)
public class SettingsActivityTest {

    @Test
    public void aboutOpensTheAboutPageWithTheVersion() throws Exception {
        PhoneHost.agree();
        Activity settings = PhoneHost.launch(new Intent(PhoneHost.app(), SettingsActivity.class));
        settings.findViewById(R.id.rl_about_pp).performClick();
        Intent about = PhoneHost.nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        Activity aboutUs = PhoneHost.launch(about);
        assertEquals("Version 4.0.0", ((TextView) aboutUs.findViewById(R.id.tv_version)).getText().toString());
    }
}
