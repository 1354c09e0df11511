package com.drarevel.android.presentation.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.drarevel.android.presentation.actor.gallery.ActorGalleryTypesActivity;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** The actor page of actor 701, as a cast list opens it. */
    private static Activity open() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent a cast list opens for an actor.
        MediumRouter.ActorDetailIntentExtP actor = new MediumRouter.ActorDetailIntentExtP();
        actor.actorId = 701;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class)
                .actorDetail(actor);
        assertEquals(MYActorDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MYActorDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheActorProfileWithRecentMoviesRelatedActorsAndStills() throws Exception {
        Activity activity = open();
        // The profile with its occupations, a recent movie's line, a big event, a news title, the partner's name
        // and the link to all stills.
        List<String> expected = Arrays.asList("Lin Qingyuan", "演员 导演 ", "主演影片正在热映", "自导自演的长夜将明定档十月",
                "《长夜将明》定档十月，林青远自导自演", "苏晚", "全部 3 张");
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
}
