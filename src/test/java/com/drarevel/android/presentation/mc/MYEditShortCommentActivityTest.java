package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.SignInTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYEditShortCommentActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    // Each test begins signed out.
    @Before
    public void signOut() throws Exception {
        SignInTestSupport.setUp();
    }

    /** The edit screen of movie 1001, as the comment list's "write" entry opens it, laid out on a phone's screen. */
    private static Activity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediumRouter.EditMovieShortCommentExpt expt = new MediumRouter.EditMovieShortCommentExpt();
        expt.movieId = 1001;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).editMovieShortComment(expt);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MYEditShortCommentActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYEditShortCommentActivity.class, intent).setup().get();
        assertTrue(PhoneHost.idleUntil(() -> activity.findViewById(R.id.score_view_content_star_touch).isShown(), 10000));
        PhoneHost.layOut(activity);
        return activity;
    }

    @Test
    public void emptyShortCommentIsRefused() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.action_bar_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = PhoneHost.shownTexts(activity);
        assertTrue(shown.toString(), shown.contains("请输入讨论内容"));
    }

    @Test
    public void touchingTheFourthStarScoresEight() throws Exception {
        Activity activity = open();
        View stars = activity.findViewById(R.id.score_view_content_star_touch);
        View fourth = activity.findViewById(R.id.score_view_content_star_4);
        // In the right half of the fourth star: four whole stars.
        float x = fourth.getLeft() + fourth.getWidth() * 3 / 4f;
        float y = fourth.getTop() + fourth.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("8", ((TextView) activity.findViewById(R.id.score_text)).getText().toString());
        assertEquals("比较好", ((TextView) activity.findViewById(R.id.score_text_detail)).getText().toString());
    }

    @Test
    public void aRefusedPostSaysSoAndGoesThroughOnceSignedIn() throws Exception {
        // Signed out, the server refuses to mark the movie as seen.
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.comment)).setText("没登录时写的短评");
        activity.findViewById(R.id.action_bar_commit).performClick();
        PhoneHost.waitForShown(activity, "发布失败", 20000);
        SignInTestSupport.signIn("13600003334");
        // Only the starts from here on count.
        while (PhoneHost.nextStarted() != null) {
        }
        activity.findViewById(R.id.action_bar_commit).performClick();
        Intent[] share = new Intent[1];
        assertTrue(PhoneHost.idleUntil(() -> (share[0] = PhoneHost.nextStarted()) != null, 20000));
        assertEquals(MYShareShortCommentActivity.class.getName(),
                activity.getPackageManager().resolveActivity(share[0], 0).activityInfo.name);
    }

    @Test
    public void firstPostOfANewAccountOpensItsShareCard() throws Exception {
        // A number without an account: its SMS code sign-in makes one, with no data of its own.
        SignInTestSupport.signIn("13600003333");
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.comment)).setText("第一次写短评，很喜欢");
        activity.findViewById(R.id.action_bar_commit).performClick();
        Intent[] share = new Intent[1];
        assertTrue(PhoneHost.idleUntil(() -> (share[0] = PhoneHost.nextStarted()) != null, 20000));
        Activity card = Robolectric.buildActivity(MYShareShortCommentActivity.class, share[0]).setup().get();
        PhoneHost.waitForShown(card, "第一次写短评，很喜欢", 20000);
        // The card asks the account's marked count along with the comment; an unknown user's answer is a toast.
        assertFalse(PhoneHost.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aDrawnStarIsDrawnAgainWhenItsStatusChanges() throws Exception {
        Activity activity = open();
        ScoreStarView star = activity.findViewById(R.id.score_view_content_star_5);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertFalse(star.isDirty());
        star.setStatus(ScoreStarView.STATUS_ALL);
        assertTrue(star.isDirty());
    }
}
