package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobustInitTest {

    @Test
    public void patchRunFindsNoPatchForThisBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("robust", Context.MODE_PRIVATE);

        new RobustInit().init(app);

        for (long end = System.currentTimeMillis() + 5000; !prefs.contains("patches") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(0, prefs.getInt("patches", -1));
        assertTrue(prefs.getLong("last_check", 0) > 0);
    }
}
