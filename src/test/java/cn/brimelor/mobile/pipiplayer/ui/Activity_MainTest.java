package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.shortvideo.ShortVideoPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void homeListsTheServedMoviesAndTheHotTypeOpensTheHotVideos() throws Exception {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);

        // Home: the movies of the server's home data; a tap opens the movie.
        final ListView home = (ListView) activity.findViewById(R.id.home_list);
        waitFor(() -> home.getCount() > 0);
        assertTrue(home.getCount() > 0);
        shadowOf(home).performItemClick(0);
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MovieInfo.class.getName(), movie.getComponent().getClassName());
        assertTrue(((MovieInfo) movie.getSerializableExtra("movieInfo")).getName().length() > 0);

        // The types dialog's "热点" turns to the hot videos page.
        activity.findViewById(R.id.types).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        types.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        ListView found = null;
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoFragment) {
                found = (ListView) page.getView();
            }
        }
        final ListView hot = found;
        waitFor(() -> hot.getCount() == 3);
        assertEquals(3, hot.getCount());
        shadowOf(hot).performItemClick(2);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getIntExtra("distance", 0));

        // Back to home, then the first back press only asks for a second one.
        JumppageEvent event = new JumppageEvent();
        event.setCode(4);
        EventBus.getDefault().post(event);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.exit_click), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePayScreenOffersThePayTypesTheServerGives() throws Exception {
        Robolectric.buildActivity(Activity_Main.class).setup();
        waitFor(() -> !PipiPlayerConstant.getInstance().paychannelList.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MemberPayways.class)
                .putExtra("priceId", 1).putExtra("amount", 15f).putExtra("plandesc", "月卡");
        ListView ways = Robolectric.buildActivity(Activity_MemberPayways.class, intent).setup().get().findViewById(R.id.paywayslist);
        // Alipay and WeChat Pay; not UnionPay, which the app offers by default.
        Set<Integer> channels = new HashSet<>();
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            channels.add(((VipPlanInfo) ways.getAdapter().getItem(i)).getPaychannel());
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), channels);
    }
}
