package com.drarevel.android.presentation.onlinemovie.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drarevel.android.presentation.onlinemovie.OpenOnlinePlayerActivity;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import billing.ConfirmOrderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineMovieDetailActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** The online movie page of a movie, opened by its router URI, resolved through the manifest. */
    private static Activity open(String movieId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class)
                .createInnerIntent("movie/onlinevideo/detail", "movieId", movieId);
        assertEquals(OnlineMovieDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(OnlineMovieDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMovieItsBuyButtonAndEachCommentOnce() throws Exception {
        // Not bought, and nothing is bought here: the price button, the trailer playing above with its free minutes.
        Activity activity = open("1001");
        List<String> shown = PhoneHost.waitForShown(activity, "节奏紧凑，结尾的反转很有力量。", 20000);
        assertTrue(shown.toString(), shown.containsAll(List.of("长夜将明", "一座小城在停电的七天里，一桩旧案被重新翻开。", "9.9元随意看",
                "免费观看 6分钟", "查看全部评论")));
        assertFalse(shown.toString(), shown.contains("立即观看"));
        // Two hot comments and one other: each shown once, and counted once.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "节奏紧凑，结尾的反转很有力量。"));
        assertTrue(shown.toString(), shown.contains("3条"));

        // Buying opens the order screen, which answers unpaid: the price button stays.
        activity.findViewById(R.id.tv_normal_buy).performClick();
        Intent order = PhoneHost.nextStarted();
        assertEquals("1001", order.getData().getQueryParameter("dealId"));
        staysUnpaid(activity, order, "9.9元随意看");
    }

    /** The order screen that the page opened answers unpaid; the page then shows the text again. */
    private static void staysUnpaid(Activity activity, Intent order, String text) throws Exception {
        assertEquals(ConfirmOrderActivity.class.getName(),
                activity.getPackageManager().resolveActivity(order, 0).activityInfo.name);
        Activity orderScreen = Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent(order)).setup().get();
        assertTrue(orderScreen.isFinishing());
        shadowOf(activity).receiveResult(order, shadowOf(orderScreen).getResultCode(), null);
        PhoneHost.waitForShown(activity, text, 5000);
    }

    @Test
    public void theGroupButtonStartsAGroupThroughTheOrderScreenWhichStaysUnpaid() throws Exception {
        // The movie's group purchase: its group's price and size, a tap orders the group deal.
        Activity activity = open("1001");
        List<String> shown = PhoneHost.waitForShown(activity, "6.9元", 20000);
        assertTrue(shown.toString(), shown.contains("3人拼团看"));
        View group = activity.findViewById(R.id.ll_pingtuan);
        assertTrue(group.getWidth() > 0 && group.getHeight() > 0);

        PhoneHost.tap(group);
        Intent order = PhoneHost.nextStarted();
        assertEquals("2001", order.getData().getQueryParameter("dealId"));
        assertEquals("1", order.getData().getQueryParameter("type"));
        staysUnpaid(activity, order, "6.9元");
    }

    @Test
    public void aGroupPaidWhileTheServerIsDownStillHidesTheLoading() throws Exception {
        Activity activity = open("1001");
        PhoneHost.waitForShown(activity, "6.9元", 20000);
        PhoneHost.tap(activity.findViewById(R.id.ll_pingtuan));
        Intent order = PhoneHost.nextStarted();
        // The group is paid, and the page's refresh of the movie's data finds no server.
        ApiServer.stop();
        try {
            shadowOf(activity).receiveResult(order, Activity.RESULT_OK, null);
            ((OnlineMovieDetailActivity) activity).getSupportFragmentManager().executePendingTransactions();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertTrue(PhoneHost.idleUntil(() -> !loading.isShowing(), 10000));
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void theOpenGroupsListTheGroupsToJoin() throws Exception {
        // The card's more link lists the movie's open groups, each with its starter and a join button.
        Activity activity = open("1001");
        // The link is in the card's layout from the start; its rows, and its click, come with the movie's data.
        assertTrue(PhoneHost.waitForShown(activity, "去拼团", 20000).contains("查看更多拼团"));
        PhoneHost.tap(activity.findViewById(R.id.tv_more));
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View join = list.findViewById(R.id.tv_to_pingtuan);
        assertTrue(PhoneHost.idleUntil(() -> join.getWidth() > 0 && join.getHeight() > 0, 5000));
        List<String> shown = PhoneHost.shownTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("夜航船", "还差2人拼成", "去拼团")));
        // The missing count is drawn opaque.
        Spanned surplus = (Spanned) ((TextView) list.findViewById(R.id.tv_surplus)).getText();
        assertEquals(0xFF, Color.alpha(surplus.getSpans(0, surplus.length(), ForegroundColorSpan.class)[0].getForegroundColor()));
    }

    @Test
    public void aFreeMovieIsWatchedInThePlayer() throws Exception {
        Activity activity = open("1002");
        List<String> shown = PhoneHost.waitForShown(activity, "立即观看", 20000);
        assertTrue(shown.toString(), shown.contains("北岸"));
        assertFalse(shown.toString(), shown.contains("0元随意看"));
        // The folded comment is left out, as the short comment list leaves it out.
        assertFalse(PhoneHost.waitForShown(activity, "很安静的一部电影，适合一个人看。", 20000).contains("没看懂，睡着了。"));

        activity.findViewById(R.id.watch).performClick();
        Intent player = PhoneHost.nextStarted();
        assertEquals(OpenOnlinePlayerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(player, 0).activityInfo.name);
        assertEquals("1002", player.getData().getQueryParameter("movieId"));
    }
}
