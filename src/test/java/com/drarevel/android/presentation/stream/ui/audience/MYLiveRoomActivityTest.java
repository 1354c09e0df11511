package com.drarevel.android.presentation.stream.ui.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import android.net.Uri;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.onlinemovie.detail.OnlineMovieDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYLiveRoomActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void liveRoomShowsItsAnchorMovieAndControlsAndSharesToWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The live room router URI of a room that is on air.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/liveroom?roomId=r2001"));
        assertEquals(MYLiveRoomActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYLiveRoomActivity.class, intent).setup().get();
        // A guest joins the room: the header then counts the anchor and this viewer.
        assertTrue(PhoneHost.idleUntil(() -> PhoneHost.shownTexts(activity).containsAll(
                Arrays.asList("影视小编", "长夜将明", "立即抢票", "2人正在观看")), 20000));

        // The video, header, chat, movie card and message entry take room; the buttons show an image.
        for (int id : new int[]{R.id.video_view, R.id.room_header_view, R.id.recyclerview, R.id.movie_card_view,
                R.id.layout_message_input}) {
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).getHeight() > 0);
        }
        for (int id : new int[]{R.id.iv_close, R.id.iv_praise, R.id.iv_share}) {
            ImageView button = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id),
                    button.getWidth() > 0 && button.getHeight() > 0 && button.getDrawable() != null);
        }
        // The movie card opens the room's movie.
        PhoneHost.tap(activity.findViewById(R.id.layout_movie_action));
        Intent movie = PhoneHost.nextStarted();
        assertEquals(OnlineMovieDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(movie, 0).activityInfo.name);
        assertEquals("1001", movie.getData().getQueryParameter("movieId"));
        // Share offers the room's WeChat, QQ and Weibo models too; WeChat goes to its share SDK, which finds no
        // WeChat on this phone.
        PhoneHost.tap(activity.findViewById(R.id.iv_share));
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> channels = Arrays.asList(shadowOf(panel).getItems());
        assertTrue(channels.toString(), channels.containsAll(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "新浪微博")));
        shadowOf(panel).clickOnItem(channels.indexOf("微信"));
        PhoneHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("微信分享失败：未安装该应用", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomInfoArrivingAfterTheUserLeftShowsTheRoomOnReturn() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/liveroom?roomId=r2001"));
        ActivityController<MYLiveRoomActivity> controller = Robolectric.buildActivity(MYLiveRoomActivity.class, intent);
        // The room asks for its info, and the user goes home before the answer is handled.
        controller.create().start().postCreate(null).resume().pause().stop().saveInstanceState(new Bundle());
        MYLiveRoomActivity activity = controller.get();
        assertTrue(PhoneHost.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.live_container) instanceof MYLiveRoomFragment, 20000));
        controller.restart().start().resume().visible();
        assertTrue(PhoneHost.idleUntil(() -> PhoneHost.shownTexts(activity).contains("影视小编"), 20000));
    }
}
