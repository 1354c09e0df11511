package com.drarevel.android.presentation.onlinemovie.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineMovieCommentActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void listsTheOnlineMovieComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the detail page's "all comments" entry builds.
        MediumRouter.OnlineMovieCommentExtP comments = new MediumRouter.OnlineMovieCommentExtP();
        comments.movieId = 1001;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).onlineMovieComment(comments);
        assertEquals(OnlineMovieCommentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(OnlineMovieCommentActivity.class, intent).setup().get();
        PhoneHost.waitForShown(activity, "节奏紧凑，结尾的反转很有力量。", 20000);
    }
}
