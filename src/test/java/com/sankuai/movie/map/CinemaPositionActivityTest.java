package com.sankuai.movie.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CinemaPositionActivityTest {

    @Test
    public void cinemaMapFromItsUriLeadsToRoutesAndARouteToItsSteps() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = ActivityUriUtils.createCinemaPostionIntent("39.91,116.40", "39.90,116.39", "北京", "影院", 7);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(CinemaPositionActivity.class.getName(), info.activityInfo.name);

        CinemaPositionActivity cinema = Robolectric.buildActivity(CinemaPositionActivity.class, intent).setup().get();
        assertFalse(cinema.isFinishing());
        Marker marker = ((MapView) cinema.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(0);
        assertEquals("影院", marker.getTitle());
        assertEquals(39.91, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.isInfoWindowShown());

        cinema.onMarkerClick(marker);
        Intent routes = shadowOf(cinema).getNextStartedActivity();
        assertEquals(RouteListActivity.class.getName(), routes.getComponent().getClassName());

        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, routes).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.route_my_position), ((TextView) list.findViewById(R.id.from_add)).getText().toString());
        assertEquals("影院", ((TextView) list.findViewById(R.id.to_add)).getText().toString());
        ViewGroup items = list.findViewById(R.id.list);
        // one walking route (about 1.4 km between the two points) and the "other map" row
        assertEquals(2, items.getChildCount());
        assertTrue(((TextView) items.getChildAt(0).findViewById(R.id.length)).getText().toString().startsWith("1.4"));

        list.findViewById(R.id.drive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String road = ((TextView) items.getChildAt(0).findViewById(R.id.road)).getText().toString();
        items.getChildAt(0).performClick();
        Intent route = shadowOf(list).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());

        RouteActivity steps = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(steps.isFinishing());
        assertEquals(road, ((TextView) steps.findViewById(R.id.road)).getText().toString());
        ListView listView = steps.findViewById(R.id.listview);
        assertEquals(1, listView.getAdapter().getCount());
        // start and end markers of the drawn route
        assertEquals(2, ((MapView) steps.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size());
    }
}
