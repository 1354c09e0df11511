package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYEditShortCommentActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void emptyShortCommentIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the comment list's "write" entry builds.
        MediumRouter.EditMovieShortCommentExpt expt = new MediumRouter.EditMovieShortCommentExpt();
        expt.movieId = 1001;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).editMovieShortComment(expt);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MYEditShortCommentActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYEditShortCommentActivity.class, intent).setup().get();
        long end = SystemClock.uptimeMillis() + 5000;
        View commit = null;
        while (commit == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            commit = activity.findViewById(R.id.action_bar_commit);
        }
        assertNotNull(commit);

        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("请输入讨论内容"));
    }
}
