package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MYUserShortCommentsActivityTest {

    // Each test begins signed out.
    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @Test
    public void myShortCommentsAskForSignInFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The router URI of "my short comments".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/mine/shortcomment"));
        assertEquals(MYUserShortCommentsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYUserShortCommentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No one is signed in: the sign-in screen is opened and the list is not shown.
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(null, activity.findViewById(R.id.fragment_container));
    }

    @Test
    public void listsTheCommentsISigned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent mine = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/mine/shortcomment"));
        // Signed in by SMS code on the screen the app asks for.
        Activity asked = Robolectric.buildActivity(MYUserShortCommentsActivity.class, mine).setup().get();
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class, shadowOf(asked).getNextStartedActivity()).setup().get(), "13900000000");

        MediumRouter.EditMovieShortCommentExpt expt = new MediumRouter.EditMovieShortCommentExpt();
        expt.movieId = 1002;
        Activity edit = Robolectric.buildActivity(MYEditShortCommentActivity.class,
                MovieServiceLoader.getService(app, MediumRouter.class).editMovieShortComment(expt)).setup().get();
        assertTrue(PhoneHost.idleUntil(() -> edit.findViewById(R.id.comment) != null, 5000));
        ((EditText) edit.findViewById(R.id.comment)).setText("渡口那场戏拍得真美。");
        edit.findViewById(R.id.action_bar_commit).performClick();
        assertTrue(PhoneHost.idleUntil(edit::isFinishing, 20000));

        Activity activity = Robolectric.buildActivity(MYUserShortCommentsActivity.class, mine).setup().get();
        View list = activity.findViewById(R.id.fragment_container);
        assertTrue(PhoneHost.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.tv_content) != null;
        }, 20000));
        assertEquals("渡口那场戏拍得真美。", ((TextView) list.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("北岸", ((TextView) list.findViewById(R.id.tv_movie_name)).getText().toString());

        // The movie's comments show it under the name of the one signed in.
        Activity movieComments = Robolectric.buildActivity(MYMovieCommentListActivity.class, MovieServiceLoader.getService(app, MediumRouter.class)
                .createInnerIntent(MYMovieCommentListActivity.INNER_PATH, "id", "1002")).setup().get();
        assertTrue(PhoneHost.waitForShown(movieComments, "渡口那场戏拍得真美。", 20000).contains("夜猫子"));
    }
}
