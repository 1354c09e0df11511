package com.drarevel.android.presentation.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;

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

    private static MainMediaPageFragment feedPage(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMediaPageFragment && fragment.getView() != null) {
                return (MainMediaPageFragment) fragment;
            }
        }
        return null;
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
        assertTrue(waitFor(() -> feedPage(main) != null));
        MainMediaPageFragment page = feedPage(main);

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
}
