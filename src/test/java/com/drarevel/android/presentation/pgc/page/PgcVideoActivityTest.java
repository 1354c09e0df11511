package com.drarevel.android.presentation.pgc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.drarevel.android.presentation.onlinemovie.detail.OnlineMovieDetailActivity;
import com.drarevel.android.presentation.pgc.R;
import com.drarevel.android.video.PlayerView;
import com.meituan.passport.SignInTestSupport;

import java.time.Duration;
import java.util.Arrays;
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
public class PgcVideoActivityTest {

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
    public void feedVideoOpensAndPlaysTheServedVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The address a feed video item of channel 1 opens (MainFeedAdatper.toVideoDetail, an "mmp" url).
        String base = System.getProperty(ApiServer.PROPERTY);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pipi://www.video.example/pgc?videoId=1105&video_url="
                + base + "media/video/9105?duration=30")).setPackage(app.getPackageName());
        assertEquals(PgcVideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        final PgcVideoActivity activity = Robolectric.buildActivity(PgcVideoActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.video_title);
        assertTrue(waitFor(() -> "《长夜将明》终极预告".equals(title.getText().toString())));

        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        assertEquals(Uri.parse(base + "media/video/9105?duration=30"), player.getCurrentVideoInfo().uri);
        assertTrue(waitFor(() -> player.isPlaying()));
        assertEquals(30000, player.getVideoDuration(), 50);

        // Below the player, the related videos list; a tap plays the tapped one.
        final ViewGroup related = (ViewGroup) activity.findViewById(R.id.related_video_list);
        assertTrue(waitFor(() -> related.getChildCount() > 0 && related.getChildAt(0).isShown()));
        assertTrue(player.getHeight() > 0 && related.getChildAt(0).getWidth() > player.getWidth() / 2);
        related.getChildAt(0).performClick();
        assertTrue(waitFor(() -> Uri.parse(base + "media/video/9108?duration=20").equals(player.getCurrentVideoInfo().uri)
                && player.isPlaying()));
    }

    @Test
    public void aReplayOnMobileDataPlaysOnToTheEnd() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        PgcVideoActivity activity = openVideo(108, 20);
        waitForTitle(activity, "导演解读：三个隐藏彩蛋");
        // On mobile data the video waits; the user starts it and skips to its last second.
        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        assertTrue(waitFor(() -> player.getVideoDuration() > 0));
        assertFalse(player.isPlaying());
        player.resume();
        player.seek(19000);
        final View replay = activity.findViewById(R.id.exo_repeat);
        assertTrue(waitFor(() -> replay.isShown()));

        PhoneHost.layOut(activity);
        PhoneHost.tap(replay);
        assertTrue(waitFor(() -> !replay.isShown() && player.isPlaying()));
        // The replay plays the whole video (20 s on the player's clock) to its end.
        for (int i = 0; i < 300 && !replay.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(replay.isShown());
    }

    /** Connects the phone to a network of the type, e.g. ConnectivityManager.TYPE_MOBILE. */
    private static void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A video of channel 1 as its feed item opens it: 105 (30 s) is about movie 1001, 108 (20 s) about an actor. */
    private static PgcVideoActivity openVideo(int item, int seconds) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pipi://www.video.example/pgc?videoId=" + (1000 + item)
                + "&video_url=" + System.getProperty(ApiServer.PROPERTY) + "media/video/" + (9000 + item) + "?duration=" + seconds));
        return Robolectric.buildActivity(PgcVideoActivity.class, intent).setup().get();
    }

    /** Scrolls the view into sight, as a user scrolls down to it, and asserts it shows with a size. */
    private static void assertShownOnScroll(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void movieCardShowsItsMovieAndATapOpensIt() throws Exception {
        PgcVideoActivity activity = openVideo(105, 30);
        View card = activity.findViewById(R.id.movie_content);
        PhoneHost.waitForShown(activity, "长夜将明", 20000);
        assertShownOnScroll(card);
        assertEquals("长夜将明", ((TextView) card.findViewById(R.id.movie_title)).getText().toString());
        // The movie is on show: its score is the released movie's.
        assertEquals("猫眼评分", ((TextView) card.findViewById(R.id.movie_info_left)).getText().toString());

        PhoneHost.tap(card);
        Intent movie = PhoneHost.nextStarted();
        assertEquals(OnlineMovieDetailActivity.class.getName(),
                activity.getPackageManager().resolveActivity(movie, 0).activityInfo.name);
        PhoneHost.waitForShown(Robolectric.buildActivity(OnlineMovieDetailActivity.class, movie).setup().get(),
                "一座小城在停电的七天里，一桩旧案被重新翻开。", 20000);
    }

    @Test
    public void signedInLikeRaisesTheCountShown() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.signIn("13900000000");
        PgcVideoActivity activity = openVideo(105, 30);
        View like = activity.findViewById(R.id.click_like);
        // Video 105 has 88 likes.
        PhoneHost.waitForShown(activity, "88", 20000);
        assertShownOnScroll(like);

        PhoneHost.tap(like);
        PhoneHost.waitForShown(activity, "89", 20000);
        assertEquals("89", ((TextView) like.findViewById(R.id.like_nums)).getText().toString());
    }

    /** Waits until the page shows the video of the title. */
    private static void waitForTitle(PgcVideoActivity activity, String text) throws Exception {
        final TextView title = (TextView) activity.findViewById(R.id.video_title);
        assertTrue(waitFor(() -> text.equals(title.getText().toString())));
    }

    /** Whether the page's like shows liked. */
    private static boolean liked(PgcVideoActivity activity) {
        ImageView icon = (ImageView) activity.findViewById(R.id.like_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.drarevel_pgc_liked;
    }

    @Test
    public void aRelatedVideosLikeIsKeptForThatVideo() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.signIn("13800000000");
        PgcVideoActivity first = openVideo(105, 30);
        waitForTitle(first, "《长夜将明》终极预告");
        final TextView count = (TextView) first.findViewById(R.id.like_nums);
        String before = count.getText().toString();
        final ViewGroup related = (ViewGroup) first.findViewById(R.id.related_video_list);
        assertTrue(waitFor(() -> related.getChildCount() > 0));
        related.getChildAt(0).performClick();
        waitForTitle(first, "导演解读：三个隐藏彩蛋");
        View like = first.findViewById(R.id.click_like);
        assertShownOnScroll(like);
        PhoneHost.tap(like);
        // Video 108 had no likes.
        assertTrue(waitFor(() -> "1".equals(count.getText().toString()) && liked(first)));

        PgcVideoActivity again = openVideo(108, 20);
        waitForTitle(again, "导演解读：三个隐藏彩蛋");
        assertEquals("1", ((TextView) again.findViewById(R.id.like_nums)).getText().toString());
        assertTrue(liked(again));
        PgcVideoActivity firstAgain = openVideo(105, 30);
        waitForTitle(firstAgain, "《长夜将明》终极预告");
        assertEquals(before, ((TextView) firstAgain.findViewById(R.id.like_nums)).getText().toString());
        assertFalse(liked(firstAgain));
    }

    @Test
    public void aMovieWishedOnAnEarlierVisitShowsWishedWithItsCount() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.signIn("13900000000");
        // Video 9113 (in no channel's feed) is about movie 7801, not yet out, no score, 40 wishes (more after other tests' wishes).
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pipi://www.video.example/pgc?videoId=9113&video_url="
                + System.getProperty(ApiServer.PROPERTY) + "media/video/9113?duration=20"));
        PgcVideoActivity first = Robolectric.buildActivity(PgcVideoActivity.class, intent).setup().get();
        PhoneHost.waitForShown(first, "想看", 20000);
        View wish = first.findViewById(R.id.action);
        assertShownOnScroll(wish);
        int wishes = Integer.parseInt(((TextView) first.findViewById(R.id.movie_info_middle)).getText().toString());
        PhoneHost.tap(wish);
        PhoneHost.waitForShown(first, "已想看", 20000);

        PgcVideoActivity again = Robolectric.buildActivity(PgcVideoActivity.class, intent).setup().get();
        PhoneHost.waitForShown(again, "远山来信", 20000);
        View card = again.findViewById(R.id.movie_content);
        assertEquals(Arrays.asList("远山来信", String.valueOf(wishes + 1), "人想看", "2027-02-12上映", "已想看"), PhoneHost.shownTexts(card));
    }
}
