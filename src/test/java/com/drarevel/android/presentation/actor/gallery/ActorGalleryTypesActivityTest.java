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
import android.widget.ImageView;

import com.drarevel.android.presentation.gallery.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

    @Test
    public void tappedPhotoShowsOnItsPageAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = MovieServiceLoader.getService(app, MediumRouter.class).createInnerIntent("actor_gallery_type");
        intent.putExtra("id", 701L);
        Activity gallery = Robolectric.buildActivity(ActorGalleryTypesActivity.class, intent).setup().get();
        AbsListView[] grid = new AbsListView[1];
        assertTrue(PhoneHost.idleUntil(() -> (grid[0] = grid(PhoneHost.layOut(gallery))) != null && grid[0].getChildCount() > 0, 20000));
        PhoneHost.tap(grid[0].getChildAt(0));
        Intent[] started = new Intent[1];
        assertTrue(PhoneHost.idleUntil(() -> (started[0] = PhoneHost.nextStarted()) != null, 5000));
        started[0].setClassName(app, app.getPackageManager().resolveActivity(started[0], 0).activityInfo.name);
        Activity page = PhoneHost.launch(started[0]);

        // The page counts the type's two photos; the tapped one shows.
        PhoneHost.waitForShown(page, "1/2", 20000);
        ImageView photo = page.findViewById(R.id.film_still);
        assertTrue(PhoneHost.idleUntil(() -> PhoneHost.layOut(page) != null && photo.getDrawable() != null, 20000));
        for (int id : new int[]{R.id.film_still, R.id.back, R.id.title, R.id.iv_save}) {
            View view = page.findViewById(id);
            assertTrue(page.getResources().getResourceEntryName(id), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        // Save stores the picture and says where; back closes the page.
        PhoneHost.tap(page.findViewById(R.id.iv_save));
        String answer = ShadowToast.getTextOfLatestToast();
        assertTrue(answer, answer.startsWith("已保存到 ") && new File(answer.substring(5)).length() > 0);
        PhoneHost.tap(page.findViewById(R.id.back));
        assertTrue(page.isFinishing());
    }
}
