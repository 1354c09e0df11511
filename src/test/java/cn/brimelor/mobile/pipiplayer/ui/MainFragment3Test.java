package cn.brimelor.mobile.pipiplayer.ui;

import static cn.brimelor.mobile.pipiplayer.ui.MainFragment1Test.texts;
import static cn.brimelor.mobile.pipiplayer.ui.MainFragment1Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brimelor.mobile.pipiplayer.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainFragment3Test {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    // The texts of the grid's cells and of the headers it draws over its header rows.
    private static List<String> gridTexts(StickyGridHeadersGridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getHeaderAt(i);
            texts(header != null ? header : grid.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void showsTheHomeGroupsOpensACategoryAndFallsBackToTheCacheOffline() throws Exception {
        SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.center_frame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.center_frame, new MainFragment3()).commitNow();
        final StickyGridHeadersGridView grid = (StickyGridHeadersGridView) activity.findViewById(R.id.asset_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);

        // Every group under its header: the movie under each of its categories, then the recommended app.
        List<String> shown = gridTexts(grid);
        for (String text : new String[] {"剧情", "悬疑", "爱情", "北岸", "皮皮影视"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals(2, shown.stream().filter("长夜将明"::equals).count());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.main_radio_group)).getChildCount());

        // A header opens its category page in the center frame.
        View header = grid.getHeaderAt(0);
        grid.performHeaderClick(header, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> frame.getChildAt(0) instanceof StickyGridHeadersGridView
                && ((ViewGroup) frame.getChildAt(0)).getChildCount() > 0);
        shown = gridTexts((StickyGridHeadersGridView) frame.getChildAt(0));
        assertTrue(shown.toString(), shown.contains("北岸"));
        assertFalse(shown.toString(), shown.contains("皮皮影视"));

        // Offline, a new home page shows the last list the server gave.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, new MainFragment3()).commitNow();
        final StickyGridHeadersGridView offline = (StickyGridHeadersGridView) activity.findViewById(R.id.asset_grid);
        waitFor(() -> offline.getAdapter() != null && offline.getChildCount() > 0);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(gridTexts(offline).contains("北岸"));
    }
}
