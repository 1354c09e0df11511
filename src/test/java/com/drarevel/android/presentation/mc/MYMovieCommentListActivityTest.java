package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYMovieCommentListActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** The comments of a movie, as the movie page's short-comment block opens them for "all comments". */
    private static Activity open(String movieId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class)
                .createInnerIntent(MYMovieCommentListActivity.INNER_PATH, "id", movieId);
        assertEquals(MYMovieCommentListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MYMovieCommentListActivity.class, intent).setup().get();
    }

    private static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        PhoneHost.layOut(activity).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void listsTheMovieShortComments() throws Exception {
        Activity activity = open("1001");
        PhoneHost.waitForShown(activity, "节奏紧凑，结尾的反转很有力量。", 20000);
        // A row reads its author, then the text, then date, reply count and like on one line.
        View text = find(activity, "节奏紧凑，结尾的反转很有力量。");
        View row = (View) text.getParent();
        View date = row.findViewById(R.id.date);
        assertTrue(top(row.findViewById(R.id.user)) < top(text) && top(text) < top(date));
        int line = top(date) + date.getHeight() / 2;
        for (View v : new View[]{row.findViewById(R.id.tv_post_reply), row.findViewById(R.id.approve)}) {
            assertTrue(v.isShown() && top(v) < line && line < top(v) + v.getHeight());
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void theScoreTipEntryShowsTheTipWhichCloses() throws Exception {
        Activity activity = open("1001");
        PhoneHost.waitForShown(activity, "评分说明", 20000);
        PhoneHost.tap(find(activity, "评分说明"));
        assertTrue(PhoneHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog tip = ShadowDialog.getLatestDialog();
        ArrayList<View> text = new ArrayList<>();
        tip.getWindow().getDecorView().findViewsWithText(text, "满分10分", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text.get(0).isShown() && text.get(0).getWidth() > 0 && text.get(0).getHeight() > 0);
        View close = tip.findViewById(R.id.comment_list_tip_close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        PhoneHost.tap(close);
        assertFalse(tip.isShowing());
    }

    @Test
    public void theHotTagListsOnlyTheHotComments() throws Exception {
        Activity activity = open("1001");
        PhoneHost.waitForShown(activity, "演员都在线，就是中段有点慢。", 20000);
        PhoneHost.waitForShown(activity, "热门 2", 20000);
        PhoneHost.tap(find(activity, "热门 2"));
        assertTrue(PhoneHost.idleUntil(() -> !PhoneHost.shownTexts(activity).contains("演员都在线，就是中段有点慢。"), 20000));
        assertTrue(PhoneHost.shownTexts(activity).contains("节奏紧凑，结尾的反转很有力量。"));
    }

    @Test
    public void theMoreFooterOpensTheFoldedComments() throws Exception {
        Activity activity = open("1002");
        List<String> shown = PhoneHost.waitForShown(activity, "查看更多1条评论", 20000);
        assertFalse(shown.toString(), shown.contains("没看懂，睡着了。"));
        // The footer sits below the top of Robolectric's small window, which detaches it when it lays out: a tap is a click.
        ((View) find(activity, "查看更多1条评论").getParent().getParent()).performClick();
        PhoneHost.waitForShown(activity, "没看懂，睡着了。", 20000);
    }
}
