package com.drarevel.android.presentation.onlinemovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OpenOnlinePlayerActivityTest {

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
    public void withoutAPlayerAppTheMovieOpensAtItsWebAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the online movie page's watch button opens the player for a movie.
        MediumRouter.OpenThridPartPlayer player = new MediumRouter.OpenThridPartPlayer();
        player.movieId = 1001;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).openThridPartPlayer(player);
        assertEquals(OpenOnlinePlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        final OpenOnlinePlayerActivity activity = Robolectric.buildActivity(OpenOnlinePlayerActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.isFinishing()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(System.getProperty(ApiServer.PROPERTY) + "media/video/1001.mp4"), next.getData());
    }
}
