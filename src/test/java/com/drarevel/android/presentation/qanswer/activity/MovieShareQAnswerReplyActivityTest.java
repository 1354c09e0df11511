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
    public void answerShareCardShowsTheAnswerAndSharesItToWeChat() throws Exception {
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

        // The card is saved to the phone's shared storage, then goes to WeChat's share SDK, which
        // finds no WeChat on this phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity.findViewById(R.id.share_item_wx).performClick();
        assertTrue(PhoneHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("微信分享失败：未安装该应用", ShadowToast.getTextOfLatestToast());
    }
}
