// Stand-in for the map SDK's route search (com.amap.api.services.route.RouteSearch). With no route data on
// this host, a route is the straight line between the two points: a drive query answers one drive path
// along it (about 30 km/h), a bus query one walking path (about 1.2 m/s; no bus lines are known). Results
// come back on the main thread with code 1000 (success), or 1800 when a point is missing.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private static final int CODE_OK = 1000;
    private static final int CODE_INVALID_PARAMS = 1800;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid(ft)) {
                    listener.onBusRouteSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                float d = distance(ft.from, ft.to);
                long seconds = (long) (d / 1.2f);
                List<BusStep> steps = Collections.singletonList(new BusStep(new RouteBusWalkItem(d, seconds), null));
                List<BusPath> paths = new ArrayList<>();
                paths.add(new BusPath(d, seconds, steps, d, 0));
                listener.onBusRouteSearched(new BusRouteResult(ft.from, ft.to, paths), CODE_OK);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid(ft)) {
                    listener.onDriveRouteSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                float d = distance(ft.from, ft.to);
                long seconds = (long) (d / 8.33f);
                List<DriveStep> steps = Collections.singletonList(new DriveStep("沿直线行驶" + Math.round(d) + "米到达终点", "直线"));
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath(d, seconds, steps));
                listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, paths), CODE_OK);
            }
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    /** Great-circle distance in metres. */
    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
