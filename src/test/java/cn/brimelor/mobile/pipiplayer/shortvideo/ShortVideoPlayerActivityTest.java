package cn.brimelor.mobile.pipiplayer.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayerActivityTest {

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
    public void listsTheServedClipsAndPlaysTheFirstOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        final ShortVideoPlayerActivity activity = Robolectric.buildActivity(ShortVideoPlayerActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rl_video);
        final VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getList() != null && adapter.getList().size() == 3));
        HitsBean.SourceBean first = adapter.getList().get(0).get_source();
        assertEquals("片场花絮", first.getName());

        // Once the list settles, the first clip plays from the address the server listed.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        final LibVLC vlc = LibVLC.getInstance();
        assertTrue(waitFor(() -> vlc.isPlaying()));
        assertEquals(first.getPlayUrl(), vlc.getLocation());
        assertTrue(first.getPlayUrl().startsWith(System.getProperty(ApiServer.PROPERTY)));

        // At the clip's end the list moves on and plays the next one.
        final String second = adapter.getList().get(1).get_source().getPlayUrl();
        assertTrue(waitFor(() -> second.equals(vlc.getLocation()) && vlc.isPlaying()));
    }

    private ActivityController<ShortVideoPlayerActivity> screen;

    /** The player is one for the process, so a screen a test opened is closed, which stops its clip. */
    @After
    public void closeTheScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Opens the screen on wifi, lays out its list and waits until the first clip plays. */
    private ShortVideoPlayerActivity playFirstClip() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen = Robolectric.buildActivity(ShortVideoPlayerActivity.class).setup();
        ShortVideoPlayerActivity activity = screen.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rl_video);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getList() != null && adapter.getList().size() == 3));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String first = adapter.getList().get(0).get_source().getPlayUrl();
        assertTrue(waitFor(() -> first.equals(LibVLC.getInstance().getLocation()) && LibVLC.getInstance().isPlaying()));
        return activity;
    }

    @Test
    public void aTappedClipPlaysInPlaceOfThePlayingOne() throws Exception {
        RecyclerView list = (RecyclerView) playFirstClip().findViewById(R.id.rl_video);
        String second = ((VideoAdapter) list.getAdapter()).getList().get(1).get_source().getPlayUrl();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        LibVLC vlc = LibVLC.getInstance();
        assertTrue(waitFor(() -> second.equals(vlc.getLocation()) && vlc.isPlaying()));
    }

    @Test
    public void anUpSwipeOnTheLeftRaisesTheBrightnessByItsLength() throws Exception {
        ShortVideoPlayerActivity activity = playFirstClip();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rl_video);
        VideoPlayerHolder holder = (VideoPlayerHolder) list.findViewHolderForAdapterPosition(0);
        View video = holder.itemView.findViewById(R.id.ll_video);
        // From the window's default brightness, a swipe 150 px up in three moves near the left edge.
        for (int y = 400; y >= 250; y -= 50) {
            holder.onTouch(video, MotionEvent.obtain(0, 0, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        ScreenUtil display = ScreenUtil.getInstance(activity);
        float expected = 0.01f + 150f / Math.min(display.screenWidth, display.screenHeight) * 0.2f;
        assertEquals(expected, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
