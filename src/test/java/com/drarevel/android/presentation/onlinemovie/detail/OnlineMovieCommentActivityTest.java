package com.drarevel.android.presentation.onlinemovie.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.SignInTestSupport;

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

    /** The comment page of a movie, opened by the intent the detail page's "all comments" entry builds. */
    private static Activity open(long movieId) {
        Application app = RuntimeEnvironment.getApplication();
        MediumRouter.OnlineMovieCommentExtP comments = new MediumRouter.OnlineMovieCommentExtP();
        comments.movieId = movieId;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).onlineMovieComment(comments);
        assertEquals(OnlineMovieCommentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(OnlineMovieCommentActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheOnlineMovieComments() throws Exception {
        PhoneHost.waitForShown(open(1001), "节奏紧凑，结尾的反转很有力量。", 20000);
    }

    @Test
    public void aSignedInLikeStaysWhenTheCommentsReload() throws Exception {
        SignInTestSupport.setUp();
        // The comments' repository keeps the net service of an earlier test's user center.
        SignInTestSupport.reset(OnlineMovieDataRepository.class, "instance");
        SignInTestSupport.signIn("13900000000");
        Activity activity = open(1002);
        PhoneHost.waitForShown(activity, "很安静的一部电影，适合一个人看。", 20000);
        TextView like = like(activity.getWindow().getDecorView());
        assertTrue(like.isShown() && like.getWidth() > 0 && like.getHeight() > 0 && !like.isSelected());
        String liked = String.valueOf(Integer.parseInt(like.getText().toString()) + 1);
        int unlikedColor = like.getCurrentTextColor();

        PhoneHost.tap(like);
        assertTrue(PhoneHost.idleUntil(() -> liked(activity, liked), 20000));
        // The liked count is drawn in another colour.
        assertNotEquals(unlikedColor, like(activity.getWindow().getDecorView()).getCurrentTextColor());
        Activity reloaded = open(1002);
        assertTrue(PhoneHost.idleUntil(() -> liked(reloaded, liked), 20000));
    }

    /** Whether the comment's like shows as the user's, with the count. */
    private static boolean liked(Activity activity, String count) {
        TextView like = like(PhoneHost.layOut(activity));
        return like != null && like.isShown() && like.isSelected() && count.equals(like.getText().toString());
    }

    /** The like of the row of movie 1002's comment under the view, or null. */
    private static TextView like(View view) {
        if (view.getId() == R.id.tv_content && "很安静的一部电影，适合一个人看。".equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).findViewById(R.id.tv_approve);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView like = like(((ViewGroup) view).getChildAt(i));
            if (like != null) {
                return like;
            }
        }
        return null;
    }
}
