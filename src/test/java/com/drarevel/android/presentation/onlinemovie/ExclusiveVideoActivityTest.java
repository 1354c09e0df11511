package com.drarevel.android.presentation.onlinemovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.PlayerView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveVideoActivityTest {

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
    public void exclusiveVideoOfTheMoviePagePlaysTheChosenVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // As the online movie page's exclusive video strip opens its second item.
        MediumRouter.OnlineExclusiveVideoExtP ep = new MediumRouter.OnlineExclusiveVideoExtP();
        ep.movieId = 1001;
        ep.index = 1;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).onlineExclusiveVideo(ep);
        assertEquals(ExclusiveVideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ExclusiveVideoActivity activity = Robolectric.buildActivity(ExclusiveVideoActivity.class, intent).setup().get();
        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        assertTrue(waitFor(() -> player.getCurrentVideoInfo() != null && player.isPlaying()));
        String base = System.getProperty(ApiServer.PROPERTY);
        assertEquals(Uri.parse(base + "media/video/50012.mp4"), player.getCurrentVideoInfo().uri);
        assertEquals("角色预告", player.getCurrentVideoInfo().name);

        // Below the player, the movie's videos; a tap on a row plays that video.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc);
        assertTrue(waitFor(() -> list.getHeight() > 0 && list.getChildCount() == 2 && list.getChildAt(0).isShown()));
        list.getChildAt(0).performClick();
        assertTrue(waitFor(() -> Uri.parse(base + "media/video/50011.mp4").equals(player.getCurrentVideoInfo().uri)
                && player.isPlaying()));
        assertEquals("终极预告", player.getCurrentVideoInfo().name);
    }
}
