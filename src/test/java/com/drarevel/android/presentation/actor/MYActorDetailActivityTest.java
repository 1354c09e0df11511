package com.drarevel.android.presentation.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping.ServerHostMapping;

import com.drarevel.android.presentation.actor.gallery.ActorGalleryTypesActivity;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.SignInTestSupport;
import com.sankuai.meituan.android.knb.base.BaseKNBWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYActorDetailActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    // Each test begins signed out.
    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    /** The actor page of actor 701, as a cast list opens it. */
    private static Activity open() {
        return open(701);
    }

    private static Activity open(long id) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent a cast list opens for an actor.
        MediumRouter.ActorDetailIntentExtP actor = new MediumRouter.ActorDetailIntentExtP();
        actor.actorId = id;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class)
                .actorDetail(actor);
        assertEquals(MYActorDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MYActorDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheActorProfileWithRecentMoviesRelatedActorsAndStills() throws Exception {
        Activity activity = open();
        // The profile with its occupations, a recent movie's line, a big event, a news title, the partner's name,
        // the link to all stills and an award.
        List<String> expected = Arrays.asList("Lin Qingyuan", "演员 导演 ", "主演影片正在热映", "自导自演的长夜将明定档十月",
                "《长夜将明》定档十月，林青远自导自演", "苏晚", "全部 3 张", "第12届影展");
        PhoneHost.idleUntil(() -> PhoneHost.shownTexts(activity).containsAll(expected), 20000);
        assertTrue(PhoneHost.shownTexts(activity).toString(), PhoneHost.shownTexts(activity).containsAll(expected));
    }

    @Test
    public void tappingAllStillsOpensTheGallery() throws Exception {
        Activity activity = open();
        PhoneHost.waitForShown(activity, "全部 3 张", 20000);
        PhoneHost.tap(activity.findViewById(R.id.text_all_photo));
        Intent gallery = PhoneHost.nextStarted();
        assertEquals(ActorGalleryTypesActivity.class.getName(),
                activity.getPackageManager().resolveActivity(gallery, 0).activityInfo.name);
        Activity galleryScreen = Robolectric.buildActivity(ActorGalleryTypesActivity.class, gallery).setup().get();
        PhoneHost.waitForShown(galleryScreen, "影人-剧照", 20000);
        // The actor's stills entry: adding a photo.
        PhoneHost.waitForShown(galleryScreen, "上传", 5000);
    }

    /** Fails unless the view is shown with a width and a height. */
    private static void assertShown(View view) {
        assertTrue(String.valueOf(view), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** Taps the control where it shows; returns the link of the web screen that it opens. */
    private static String tapForWebPage(View control) {
        assertShown(control);
        PhoneHost.tap(control);
        Intent web = PhoneHost.nextStarted();
        assertEquals(BaseKNBWebViewActivity.class.getName(),
                control.getContext().getPackageManager().resolveActivity(web, 0).activityInfo.name);
        return web.getData().getQueryParameter("url");
    }

    @Test
    public void anActorWithoutAnIntroOffersToAddOne() throws Exception {
        SignInTestSupport.signIn("13900000000");
        Activity activity = open(702);
        PhoneHost.waitForShown(activity, "暂无简介", 20000);
        assertEquals("https://m.drarevel.com/celebrity/702/ugc/info",
                tapForWebPage(activity.findViewById(R.id.tv_add_actor_info)));
    }

    @Test
    public void tappingTheEventsOpensTheirPage() throws Exception {
        Activity activity = open();
        PhoneHost.waitForShown(activity, "自导自演的长夜将明定档十月", 20000);
        String page = tapForWebPage(activity.findViewById(R.id.ll_actor_big_events));
        assertEquals("http://m.drarevel.com/celebrity/701/breaknews", page);
        // The page as the web screen gets it, where the app maps its hosts.
        String html = new String(new URL(ServerHostMapping.getInstance().mapUrl(page)).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(html, html.contains("自导自演的《长夜将明》定档十月"));
    }

    @Test
    public void tappingTheBoxOfficeCardOpensItsRanking() throws Exception {
        Activity activity = open();
        // Actor 701 as 演员 (not 主演): ranked 15th, on the ranking of roles other than the lead.
        PhoneHost.waitForShown(activity, "排名NO.15", 20000);
        assertEquals("http://m.drarevel.com/celebrity/boxrank/1",
                tapForWebPage(activity.findViewById(R.id.actor_box_info)));
    }

    @Test
    public void theStillsRowShowsItsUploadCell() throws Exception {
        Activity activity = open();
        PhoneHost.waitForShown(activity, "上传剧照", 20000);
        // The row's last cell; the rows before it hold the pictures.
        ArrayList<View> cells = new ArrayList<>();
        PhoneHost.layOut(activity).findViewsWithText(cells, "上传剧照", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(R.id.still_ugc_layout, cells.get(0).getId());
        assertShown(cells.get(0));
        // The action bar's way back shows too.
        assertShown(activity.findViewById(R.id.home));
    }
}
