package com.sankuai.movie.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectPointActivityTest {

    @Test
    public void aPointPickedOnTheMapBecomesTheRouteStart() {
        Intent routes = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class)
                .putExtra("lat", "39.91").putExtra("lng", "116.40").putExtra("localPoint", "39.90,116.39")
                .putExtra("name", "影院").putExtra("cityName", "北京");
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, routes).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.from_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPointActivity.class.getName(), pick.getComponent().getClassName());

        SelectPointActivity select = Robolectric.buildActivity(SelectPointActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        select.onMapClick(new LatLng(39.95, 116.45));
        // the marker of the given start, then the one of the tapped point
        Marker marker = ((MapView) select.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(1);
        assertEquals(39.95, marker.getPosition().latitude, 1e-9);
        select.onInfoWindowClick(marker);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.route_choose_position),
                ((TextView) list.findViewById(R.id.from_add)).getText().toString());
        // the new start is about 6.2 km from the cinema
        TextView length = ((ViewGroup) list.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.length);
        assertEquals("6.", length.getText().toString().substring(0, 2));
    }
}
