package com.drarevel.android.presentation.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;
import com.drarevel.android.presentation.feed.model.Feed;
import com.meituan.passport.SignInTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.ShadowBindingInstrumentation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBindingInstrumentation.class)
public class MainMediaPageFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The shown page of the channel's tab. */
    private static MainMediaPageFragment feedPage(FragmentActivity main, int columnId) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMediaPageFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("columnId") == columnId && fragment.getUserVisibleHint()) {
                return (MainMediaPageFragment) fragment;
            }
        }
        return null;
    }

    /** The main screen's first channel's fifth item, the trailer of 长夜将明, once listed and scrolled to. */
    private static View trailerItem(FragmentActivity main) throws Exception {
        assertTrue(waitFor(() -> feedPage(main, 1) != null));
        final RecyclerView list = (RecyclerView) feedPage(main, 1).getView().findViewById(R.id.rc_view_list);
        final MainFeedAdatper adapter = (MainFeedAdatper) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData() != null && adapter.getData().size() == 10));
        final int row = adapter.getHeaderCount() + 4;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        assertTrue(waitFor(() -> list.getLayoutManager().findViewByPosition(row) != null));
        return list.getLayoutManager().findViewByPosition(row);
    }

    @Test
    public void channelTabListsItsFeedAndLoadsTheNextPageAtTheEnd() throws Exception {
        // Errors of the page's subscribers are only printed: keep what is printed.
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                err.write(b);
            }
        }, true));
        // The app as a user opens it: agree, then the main screen shows the channel tabs' feeds.
        PhoneHost.launch(PhoneHost.agree());
        final FragmentActivity main = (FragmentActivity) PhoneHost.launch(PhoneHost.nextStarted());
        assertTrue(waitFor(() -> feedPage(main, 1) != null));
        MainMediaPageFragment page = feedPage(main, 1);

        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rc_view_list);
        final MainFeedAdatper adapter = (MainFeedAdatper) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData() != null && adapter.getData().size() == 10));
        assertEquals("《长夜将明》正片上线，在线观看", adapter.getData().get(0).getTitle());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView firstTitle = (TextView) list.getLayoutManager().findViewByPosition(adapter.getHeaderCount())
                .findViewById(R.id.tv_title);
        assertEquals("《长夜将明》正片上线，在线观看", firstTitle.getText().toString());

        // Scrolling to the end asks for the next page: the server has 12 items.
        list.scrollToPosition(adapter.getItemCount() - 1);
        list.layout(0, 0, 1080, 1920);
        assertTrue(waitFor(() -> adapter.getData().size() == 12));
        assertEquals("影人生日：林青远", adapter.getData().get(11).getTitle());
        System.setErr(err);
        // Each finished load is reported to the hosting main screen.
        assertFalse(printed.toString(), printed.toString().contains("MainMediaPageFragment$Callback"));
    }

    @Test
    public void movieTabListsItsOwnItems() throws Exception {
        PhoneHost.launch(PhoneHost.agree());
        final FragmentActivity main = (FragmentActivity) PhoneHost.launch(PhoneHost.nextStarted());
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(cn.brimelor.mobile.pipiplayer.R.id.tab)).getChildAt(0);
        assertTrue(PhoneHost.idleUntil(() -> tabs.getChildCount() > 1, 20000));
        assertEquals("电影", ((TextView) tabs.getChildAt(1)).getText().toString());
        PhoneHost.tap(tabs.getChildAt(1));
        assertTrue(waitFor(() -> feedPage(main, 2) != null));

        final MainFeedAdatper adapter = (MainFeedAdatper) ((RecyclerView) feedPage(main, 2).getView()
                .findViewById(R.id.rc_view_list)).getAdapter();
        assertTrue(waitFor(() -> adapter.getData() != null && adapter.getData().size() == 7));
        assertEquals("《长夜将明》正片上线，在线观看", adapter.getData().get(0).getTitle());
        for (Feed feed : adapter.getData()) {
            assertNotEquals("影人专访：林青远谈新片拍摄", feed.getTitle());
        }
    }

    @Test
    public void playedFeedVideoShowsItsMovieCard() throws Exception {
        PhoneHost.launch(PhoneHost.agree());
        // The trailer of 长夜将明 is tapped and plays past second 9.
        final View item = trailerItem((FragmentActivity) PhoneHost.launch(PhoneHost.nextStarted()));
        PhoneHost.tap(item.findViewById(R.id.view_video_first));
        // The card is due when the page reads second 9 of play, which it does once a second. The player's
        // thread catches up with each 10 ms of the app's clock before the page's tasks run, so the page
        // reads the clock's position and sees second 9 however busy the machine is.
        final SeekBar progress = (SeekBar) item.findViewById(R.id.ctrl_progress_bottom);
        assertTrue(PhoneHost.idleUntil(() -> progress.getProgress() >= 1, 20000));
        final long until = SystemClock.uptimeMillis() + 30000;
        while (progress.getProgress() < 9 && SystemClock.uptimeMillis() < until) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().startsWith("ExoPlayer") && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        final View card = item.findViewById(R.id.ll_video_card);
        assertTrue(PhoneHost.idleUntil(card::isShown, 20000));
        assertEquals("长夜将明", ((TextView) item.findViewById(R.id.tv_card_name)).getText().toString());
    }

    @Test
    public void aSignedInLikeOfAFeedVideoIsStillCountedWhenTheFeedIsReadAgain() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.signIn("13600004444");
        PhoneHost.launch(PhoneHost.agree());
        final Intent mainScreen = PhoneHost.nextStarted();
        String before = null;
        // The trailer of 长夜将明 is liked, then the main screen is opened again.
        for (int opened = 0; opened < 2; opened++) {
            final View item = trailerItem((FragmentActivity) PhoneHost.launch(mainScreen));
            final TextView count = (TextView) item.findViewById(R.id.tv_approve);
            if (before == null) {
                before = count.getText().toString();
                PhoneHost.tap(item.findViewById(R.id.iv_approve));
            }
            final String liked = String.valueOf(Integer.parseInt(before) + 1);
            assertTrue(waitFor(() -> count.getText().toString().equals(liked)));
            assertEquals(R.drawable.drarevel_feed_icon_feed_approved,
                    shadowOf(((ImageView) item.findViewById(R.id.iv_approve)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void anItemInsertedIntoTheShownFeedCanBeRecycledOnceLaidOut() throws Exception {
        PhoneHost.launch(PhoneHost.agree());
        final FragmentActivity main = (FragmentActivity) PhoneHost.launch(PhoneHost.nextStarted());
        assertTrue(waitFor(() -> feedPage(main, 1) != null));
        final RecyclerView list = (RecyclerView) feedPage(main, 1).getView().findViewById(R.id.rc_view_list);
        final MainFeedAdatper adapter = (MainFeedAdatper) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData() != null && adapter.getData().size() == 10));
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // A recommended item goes in below the first one, as a played video's recommendation does.
        final int row = adapter.getHeaderCount() + 1;
        adapter.getData().add(1, adapter.getData().get(5));
        adapter.notifyItemInserted(row);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(row) != null));
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(row).isRecyclable()));
    }
}
