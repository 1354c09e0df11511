package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void pushedMovieOpensItsPageAfterTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MovieInfo movie = new MovieInfo();
        movie.setId("88");
        movie.setName("推送影片");
        // As the push receiver hands a pushed movie on.
        Intent intent = new Intent(app, Activity_Start.class).putExtra("movieInfo", movie)
                .putExtra("from", "push").putExtra("messageid", "m500").putExtra("bugpro", 1);

        Activity_Start activity = Robolectric.buildActivity(Activity_Start.class, intent).setup().get();
        // No splash ad comes, so the logo shows for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MovieInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("88", ((MovieInfo) next.getSerializableExtra("movieInfo")).getId());
        assertEquals("m500", next.getStringExtra("messageid"));
        assertTrue(activity.isFinishing());
    }
}
