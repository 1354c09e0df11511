package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PullToRefreshView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragment1Test {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void showsTheServersHomeGroupsAndTheCachedListWhenOffline() throws Exception {
        SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        MainFragment1 fragment = new MainFragment1();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.asset_grid);
        final View adButton = activity.findViewById(R.id.bt_adview);
        waitFor(() -> list.getAdapter() != null && adButton.getVisibility() == View.VISIBLE);

        // Rows of three: the first three movie entries (one movie in two categories) fill the one row, under the
        // first group's header; 雾港 and the recommended app are the fourth and fifth entries. The banner holds
        // every movie.
        ListAdapter first = list.getAdapter();
        assertEquals(1, first.getCount());
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("剧情"));
        assertEquals(2, shown.stream().filter("长夜将明"::equals).count());
        assertTrue(shown.toString(), shown.contains("北岸"));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.main_radio_group)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progerssBar).getVisibility());

        // Offline, a pull to refresh shows the last list the server gave.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.onHeaderRefresh((PullToRefreshView) activity.findViewById(R.id.pull_refresh_view));
        waitFor(() -> list.getAdapter() != first);
        assertNotSame(first, list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list, new ArrayList<>()).contains("北岸"));
    }
}
