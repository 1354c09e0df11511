package com.drarevel.android.presentation.littlevideo.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.home.MYVideoListFragment;
import com.drarevel.android.videoplayer.PlayerView;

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
public class LittleVideoActivityTest {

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

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aVideoOfTheListOpensInTheLittleVideoPlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        MYVideoListFragment list = new MYVideoListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final RecyclerView rc = recycler(list.getView());
        assertTrue(waitFor(() -> rc.getAdapter() != null && rc.getAdapter().getItemCount() > 0));
        rc.measure(0, 0);
        rc.layout(0, 0, 1080, 1920);
        View first = rc.getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LittleVideoActivity.class.getName(), intent.getComponent().getClassName());

        LittleVideoActivity activity = Robolectric.buildActivity(LittleVideoActivity.class, intent).setup().get();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        final PlayerView player = (PlayerView) videos.getChildAt(0).findViewById(R.id.little_video_player);
        assertNotNull(player);
        assertTrue(waitFor(() -> player.getPlayerProxy().isPlaying()));
    }
}
