package com.drarevel.android.presentation.actor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActorGalleryTypesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static AbsListView grid(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void actorPhotosShowInTheirGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the actor page's photo entry opens.
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).createInnerIntent("actor_gallery_type");
        Bundle bundle = new Bundle();
        bundle.putLong("id", 701);
        bundle.putString("name", "Lin Qingyuan");
        intent.putExtras(bundle);
        assertEquals(ActorGalleryTypesActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(ActorGalleryTypesActivity.class, intent).setup().get();
        AbsListView grid = null;
        long end = System.currentTimeMillis() + 20000;
        while ((grid == null || grid.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            grid = grid(PhoneHost.layOut(activity));
        }
        assertTrue("no photo grid", grid != null && grid.getChildCount() > 0);
        // The cell's plain tag is its position, as the grid fragment reads it.
        assertEquals(0, grid.getChildAt(0).getTag());
    }
}
