package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_SearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void searchesTheServerAndOpensTheFoundMovie() throws Exception {
        Activity_Search activity = Robolectric.buildActivity(Activity_Search.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.search_list);
        assertEquals(View.GONE, activity.findViewById(R.id.search_title).getVisibility());
        // The hot keys come first: every movie of the server.
        waitFor(() -> list.getCount() == 3);
        assertEquals(3, list.getCount());

        ((EditText) activity.findViewById(R.id.search_edit)).setText("长夜");
        activity.findViewById(R.id.search_btn).performClick();
        final TextView tip = (TextView) activity.findViewById(R.id.search_tip);
        waitFor(() -> tip.length() > 0);
        assertEquals("搜索结果", tip.getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("长夜将明", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MovieInfo.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", ((MovieInfo) started.getSerializableExtra("movieInfo")).getId());

        ((EditText) activity.findViewById(R.id.search_edit)).setText("无此片");
        activity.findViewById(R.id.search_btn).performClick();
        waitFor(() -> !"搜索结果".equals(tip.getText().toString()));
        assertEquals("没有找到相关影片", tip.getText().toString());
        assertEquals(0, list.getCount());
    }
}
