package com.drarevel.android.presentation.sharecard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MYShareCardActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void actorBirthdayCardShowsTheBirthday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent an actor's birthday entry builds for its share card.
        MediumRouter.ShareCardExtP card = new MediumRouter.ShareCardExtP();
        card.productionType = 3;
        card.productionId = 701;
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).shareCard(card);
        assertEquals(MYShareCardActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYShareCardActivity.class, intent).setup().get();
        PhoneHost.waitForShown(activity, "生日：1980-05-12", 20000);
    }
}
