package com.sankuai.movie.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.Uri;
import android.view.MenuItem;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import com.sankuai.movie.map.base.DrareVelMapConfig;

import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserLocationActivityTest {

    @Before
    public void setUp() {
        // The shared location factory keeps the first application it saw; each test has a new one.
        DrareVelMapConfig.setLocationLoaderFactory(null);
    }

    @Test
    public void withoutAFixSaysSoAndOnceTheDeviceHasOneSendsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = ActivityUriUtils.createUserLocationIntent(-1, -1);
        assertEquals(UserLocationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        UserLocationActivity activity = Robolectric.buildActivity(UserLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        MenuItem send = shadowOf(activity).getOptionsMenu().findItem(R.id.action_send_position);
        assertFalse(send.isVisible());

        deviceFix(31.23, 121.47);

        activity.findViewById(R.id.btn_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isVisible());
        activity.onOptionsItemSelected(send);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(31.23, shadowOf(activity).getResultIntent().getDoubleExtra(SelectPointActivity.LAT, 0), 1e-9);
    }

    /** The device's location service gets a GPS fix. */
    private static void deviceFix(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void aFixKnownWhenTheScreenOpensIsShownAndSent() {
        deviceFix(22.19, 113.54);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/user_location"));
        UserLocationActivity activity = Robolectric.buildActivity(UserLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LatLng shown = ((MapView) activity.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(22.19, shown.latitude, 1e-9);
        MenuItem send = shadowOf(activity).getOptionsMenu().findItem(R.id.action_send_position);
        assertTrue(send.isVisible());
        activity.onOptionsItemSelected(send);
        assertEquals(113.54, shadowOf(activity).getResultIntent().getDoubleExtra(SelectPointActivity.LNG, 0), 1e-9);
    }
}
