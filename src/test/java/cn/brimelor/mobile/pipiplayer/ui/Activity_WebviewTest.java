package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_WebviewTest {

    @Test
    public void pushedPageLoadsItsLinkIsMarkedReadAndOpensAMovieLink() {
        // Stored and handed on the way the push receiver does.
        PushWebBean bean = new PushWebBean();
        bean.setMessage_id("m400");
        bean.setPush_style("3");
        bean.setTitle("专题");
        bean.setAc_url("http://127.0.0.1/pipi/topic.html");
        DBHelperDao.getDBHelperDaoInstace().addPushMessage(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Webview.class)
                .putExtra("pushbean", bean).putExtra("messageid", "m400").putExtra("from", "push");
        // The old start screen is not open (an earlier test may have left its flag set).
        Activity_Start.isRunning = false;

        Activity_Webview activity = Robolectric.buildActivity(Activity_Webview.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/pipi/topic.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, DBHelperDao.getDBHelperDaoInstace().getMsgstate("m400"));

        // A movie link in the page opens the movie through the start screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ppfilm://play?videoid=77&title=Film&episode=3");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Start.class.getName(), next.getComponent().getClassName());
        MovieInfo movie = (MovieInfo) next.getSerializableExtra("movieInfo");
        assertEquals("77", movie.getId());
        assertEquals(2, movie.getPosition());
    }

    @Test
    public void aLinkTappedInThePageIsLoadedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Webview.class)
                .putExtra("url", "http://127.0.0.1/pipi/topic.html");
        Activity_Webview activity = Robolectric.buildActivity(Activity_Webview.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);

        // The client loads the link itself, so it tells the web view not to load it as well.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/pipi/next.html"));
        assertEquals("http://127.0.0.1/pipi/next.html", shadowOf(web).getLastLoadedUrl());
    }
}
