package com.drarevel.android.presentation.qanswer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import android.net.Uri;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.drarevel.android.presentation.qanswer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MovieShareQAnswerReplyActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void answerShareCardShowsTheAnswerAndSharesItToEachTappedChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router URI an answer's share entry opens, with the models as JSON.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("meituanmovie")
                .authority("www.meituan.com").path("movie/answer/reply/share")
                .appendQueryParameter("movieModel", "{\"id\":1001}")
                .appendQueryParameter("questionModel", "{\"content\":\"片尾有彩蛋吗？\"}")
                .appendQueryParameter("answerModel", "{\"id\":61001,\"content\":\"有一个，字幕后别急着走。\","
                        + "\"user\":{\"nickName\":\"影视小编\",\"avatarurl\":\"\"}}")
                .build());
        assertEquals(MovieShareQAnswerReplyActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MovieShareQAnswerReplyActivity.class, intent).setup().get();
        assertTrue(PhoneHost.idleUntil(() -> PhoneHost.shownTexts(activity).contains("长夜将明"), 20000));

        // Each item, tapped where it shows, saves the card to the phone's shared storage and hands it to
        // its channel's share SDK, which finds no such app on this phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        int[] items = {R.id.share_item_wx, R.id.share_item_wxq, R.id.share_item_qq, R.id.share_item_sina};
        String[] names = {"微信", "朋友圈", "QQ", "新浪微博"};
        for (int i = 0; i < items.length; i++) {
            String expected = names[i] + "分享失败：未安装该应用";
            PhoneHost.layOut(activity);
            PhoneHost.tap(activity.findViewById(items[i]));
            PhoneHost.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }
}
