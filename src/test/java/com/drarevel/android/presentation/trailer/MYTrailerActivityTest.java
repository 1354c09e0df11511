package com.drarevel.android.presentation.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.adx.web.ThirdPartyWebActivity;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.video.PlayerView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYTrailerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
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

    /** The trailer page of a movie as the app opens it, on Wi-Fi. */
    static MYTrailerActivity open(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return Robolectric.buildActivity(MYTrailerActivity.class, intent.setPackage(app.getPackageName())).setup().get();
    }

    @Test
    public void trailerPagePlaysTheRequestedTrailerOfTheMovie() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = ActivityUriUtils.createVideoPlayIntent("长夜将明", 1001, 50012).setPackage(app.getPackageName());
        assertEquals(MYTrailerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MYTrailerActivity activity = open(intent);
        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        final String base = System.getProperty(ApiServer.PROPERTY);
        assertTrue(waitFor(() -> player.getCurrentVideoInfo() != null && player.getCurrentVideoInfo().uri != null
                && player.getCurrentVideoInfo().uri.equals(Uri.parse(base + "media/video/50012.mp4"))
                && player.isPlaying()));
        assertEquals("角色预告", player.getCurrentVideoInfo().name);
    }

    @Test
    public void theLastTrailerPlaysToItsEndWhereThePasterAdAndTheReplayButtonShow() throws Exception {
        // Frames run with the clock, so the end's brand card and ad show for their time.
        ShadowChoreographer.setPaused(true);
        final PlayerView player = (PlayerView) open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021))
                .findViewById(R.id.video_player);
        assertTrue(waitFor(() -> player.isPlaying()));
        assertTrue(player.findViewById(R.id.ctrl_playback) != null);
        assertTrue(waitFor(() -> shown(player, R.id.ad_img)));
        assertTrue(waitFor(() -> !shown(player, R.id.ad_img)));
        assertTrue(shown(player, R.id.play_repeat));
    }

    @Test
    public void aMissingVideoShowsTheErrorLayer() throws Exception {
        String base = System.getProperty(ApiServer.PROPERTY);
        final PlayerView player = (PlayerView) open(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "meituanmovie://www.meituan.com/movie/trailer?id=9999&video_url=" + Uri.encode(base + "media/none.mp4"))))
                .findViewById(R.id.video_player);
        assertTrue(waitFor(() -> shown(player, R.id.movie_video_error_retry)));
    }

    @Test
    public void theMiddleBannerAdOpensItsLinkInTheAdPage() throws Exception {
        MYTrailerActivity activity = open(ActivityUriUtils.createVideoPlayIntent("长夜将明", 1001, 50012));
        // The banner's container is in the list's header, found once the list has laid it out.
        assertTrue(waitFor(() -> activity.findViewById(R.id.video_banner_container) != null));
        final ViewGroup banner = (ViewGroup) activity.findViewById(R.id.video_banner_container);
        assertTrue(waitFor(() -> banner.isShown() && page(banner) != null && page(banner).isShown()));
        page(banner).performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdPartyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.ad.example/landing/110201?movieId=1001", web.getData().getQueryParameter("url"));
    }

    @Test
    public void aVideosCommentsShowAtOpenWithTheMiddleBannerAmongThemOpeningItsLink() throws Exception {
        MYTrailerActivity activity = open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021));
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        assertTrue(waitFor(() -> shownAtEnd(comments).contains("看完预告就想去影院。")
                && page(comments) != null && page(comments).isShown()));
        page(comments).performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdPartyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.ad.example/landing/110201?movieId=1002", web.getData().getQueryParameter("url"));
    }

    /** The texts the comment list shows scrolled to its last row (its header is a row before the adapter's), on a phone-sized window. */
    static List<String> shownAtEnd(HeaderFooterRcview comments) {
        comments.scrollToPosition(comments.getHeaderCount() + comments.getAdapter().getItemCount() - 1);
        PhoneHost.layOut((Activity) comments.getContext());
        return PhoneHost.shownTexts(comments);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id) != null && root.findViewById(id).isShown();
    }

    /** The first ad page in the banner: the view that carries its ad. */
    private static View page(View view) {
        if (view.getTag() instanceof ImageAd) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = page(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
