package com.drarevel.android.presentation.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.drarevel.android.video.PlayerView;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYTrailerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    @Test
    public void trailerPagePlaysTheRequestedTrailerOfTheMovie() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = ActivityUriUtils.createVideoPlayIntent("长夜将明", 1001, 50012).setPackage(app.getPackageName());
        assertEquals(MYTrailerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MYTrailerActivity activity = Robolectric.buildActivity(MYTrailerActivity.class, intent).setup().get();
        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        final String base = System.getProperty(ApiServer.PROPERTY);
        assertTrue(waitFor(() -> player.getCurrentVideoInfo() != null && player.getCurrentVideoInfo().uri != null
                && player.getCurrentVideoInfo().uri.equals(Uri.parse(base + "media/video/50012.mp4"))
                && player.isPlaying()));
        assertEquals("角色预告", player.getCurrentVideoInfo().name);
    }
}
