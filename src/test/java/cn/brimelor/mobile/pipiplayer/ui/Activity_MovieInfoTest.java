package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MovieInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static Activity_MovieInfo open(boolean vipMovie) {
        return open("42", "会员电影", vipMovie);
    }

    private static Activity_MovieInfo open(String id, String name, boolean vipMovie) {
        MovieInfo movie = new MovieInfo();
        movie.setId(id);
        movie.setName(name);
        movie.setIsvipVideo(vipMovie);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MovieInfo.class);
        intent.putExtra("movieInfo", movie);
        return Robolectric.buildActivity(Activity_MovieInfo.class, intent).setup().get();
    }

    @Test
    public void vipMoviePlaysOnlyForVipUsers() {
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.haslogin, true);
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.isvip, false);
        Activity_MovieInfo activity = open(true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.openviplayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loginbtn).getVisibility());
        activity.findViewById(R.id.bt_play_start).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The bound click listeners take one click at a time.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.openvipbtn).performClick();
        assertEquals(Activity_MemberOpenVip.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the user is a VIP the same movie plays.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.haslogin, true);
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.isvip, true);
        Activity_MovieInfo vip = open(true);

        assertEquals(View.GONE, vip.findViewById(R.id.openviplayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        vip.findViewById(R.id.bt_play_start).performClick();
        assertEquals(Activity_Video.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        // Let the bound listeners take clicks again (their switch is shared by all screens).
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFreeMoviesPlayControlShowsAndOpensThePlayer() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.haslogin, false);
        Activity_MovieInfo activity = open("1001", "长夜将明", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("长夜将明", activity.getActionBar().getTitle().toString());
        View play = activity.findViewById(R.id.bt_play_start);
        assertTrue(play.isShown() && play.getHeight() > 0 && play.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.openviplayout).getVisibility());

        play.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Video.class.getName(), next.getComponent().getClassName());
        Activity_Video player = Robolectric.buildActivity(Activity_Video.class, next).setup().get();
        assertTrue(PhoneHost.idleUntil(() -> player.getSupportFragmentManager().findFragmentById(R.id.frame_player) != null, 10000));
        assertTrue(Activity_Video.downInfo.getDownUrl().endsWith("media/video/1001.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
