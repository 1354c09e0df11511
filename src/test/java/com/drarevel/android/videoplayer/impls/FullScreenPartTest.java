package com.drarevel.android.videoplayer.impls;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.cl.CLTransceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPartTest {

    @Test
    public void turningThePhoneToLandscapeMovesThePlayerIntoAFullscreenDialog() {
        // The screen handles its own rotation, so it stays and is told of the new configuration.
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = FragmentActivity.class.getName();
        info.packageName = app.getPackageName();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        PlayerView playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        FullScreenPart part = new FullScreenPart(CLTransceiver.getInstance(activity.getSupportFragmentManager()));
        shadowOf(Looper.getMainLooper()).idle();

        part.requestScreenMode(playerView, true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertSame(playerView, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
    }
}
