/*
 * Shows one chosen route on the map, with its step-by-step description in a sliding drawer.
 * onCreate takes the route result, path index, summary text, distance and mode from the Intent
 * extras, then hands off to init. initView fills the drawer header and list, sizes the drawer and
 * pads the map above the drawer's handle. Once the map reports it has loaded, onMapLoaded draws
 * the bus or driving overlay for the chosen path. Each onResume schedules a message through
 * DrawerHandler that opens the drawer half a second later.
 */
package com.sankuai.movie.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteResult;
import com.sankuai.movie.map.base.DrareVelMapActivity;
import com.sankuai.movie.map.overlay.BusRouteOverlay;
import com.sankuai.movie.map.overlay.DrivingRouteOverlay;

import java.lang.ref.WeakReference;

public class RouteActivity extends DrareVelMapActivity implements AMap.OnMapLoadedListener {
    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity reachable; messages that arrive after the activity is collected are dropped.
     */
    static class DrawerHandler extends Handler {
        WeakReference<RouteActivity> ref;

        DrawerHandler(RouteActivity routeActivity) {
            this.ref = new WeakReference<>(routeActivity);
        }

        public void handleMessage(Message msg) {
            RouteActivity routeActivity = this.ref.get();
            if (routeActivity == null) {
                return;
            }
            routeActivity.slideDrawer();
        }
    }

    private TextView length;

    private ListView listView;
    private Handler mHandler;
    private int mode;
    private String pathDistance;
    private int pathIndex;
    private TextView road;
    private String roadDescription;
    private RouteResult routeResult;
    private SlidingDrawer slidingDrawer;
    private View splitView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_route);
        // Any exception while reading the extras or initialising finishes the screen instead of
        // crashing it.
        try {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                this.routeResult = (RouteResult) extra.getParcelable("route_result");
                this.pathIndex = extra.getInt("path_index", 0);
                this.roadDescription = extra.getString("road_description");
                this.pathDistance = extra.getString("path_distance");
                // Defaults to bus mode when the extra is absent.
                this.mode = extra.getInt("mode", RouteListActivity.SEARCH_BUS);
            }
            init(bundle);
            // Created only after init succeeds, so if init throws, mHandler stays null and
            // onResume posts nothing.
            this.mHandler = new DrawerHandler(this);
        } catch (Exception e) {
            finish();
        }
    }

    protected void initView() {
        this.slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding);
        this.road = (TextView) findViewById(R.id.road);
        this.length = (TextView) findViewById(R.id.length);
        this.listView = (ListView) findViewById(R.id.listview);
        this.splitView = findViewById(R.id.split);
        this.slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                RouteActivity.this.splitView.setVisibility(View.GONE);
            }
        });
        this.slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                RouteActivity.this.splitView.setVisibility(View.VISIBLE);
            }
        });
        this.road.setText(this.roadDescription);
        this.length.setText(this.pathDistance);
        this.listView.setAdapter(new RoadDescriptionAdapter(this, this.routeResult, this.mode, this.pathIndex));
        ViewGroup.LayoutParams param = this.slidingDrawer.getLayoutParams();
        // Two thirds of the screen height: a display 1920 pixels tall gives a drawer 1280 pixels
        // tall.
        param.height = (getResources().getDisplayMetrics().heightPixels * 2) / 3;
        this.slidingDrawer.setLayoutParams(param);
        // The drawer starts closed, and the delayed message from onResume opens it.
        this.slidingDrawer.animateClose();
        final View handlerView = this.slidingDrawer.getHandle();
        // Without a handle the method returns here, which skips both the map padding and the back
        // button listener below.
        if (handlerView == null) {
            return;
        }
        handlerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed on the first call, so the padding is applied once, after the handle has
                // been measured and has a real height.
                handlerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Bottom padding equal to the handle's height keeps map content from sitting under
                // the closed drawer's handle.
                RouteActivity.this.mapView.setPadding(0, 0, 0, handlerView.getHeight());
            }
        });
        this.findViewById(R.id.btn_back_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.this.finish();
            }
        });
    }

    /**
     * Extras are already read in onCreate before init, so nothing is left to load here.
     */
    protected void initData() {
    }

    private void showDriveRouteOverLay(DriveRouteResult result, int pathIndex) {
        // Throws IndexOutOfBoundsException when pathIndex is outside the result's paths.
        DrivePath drivePath = result.getPaths().get(pathIndex);
        // clear removes every marker and line already on the map before the new overlay is drawn.
        this.aMap.clear();
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, this.aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        // Runs last, so the camera fits the route after its elements are added.
        drivingRouteOverlay.zoomToSpan();
    }

    private void showBusRouteOverLay(BusRouteResult routeResult, int pathIndex) {
        BusPath busPath = routeResult.getPaths().get(pathIndex);
        this.aMap.clear();
        BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, this.aMap, busPath, routeResult.getStartPos(), routeResult.getTargetPos());
        busRouteOverlay.removeFromMap();
        busRouteOverlay.addToMap();
        busRouteOverlay.zoomToSpan();
    }

    protected void onResume() {
        super.onResume();
        if (this.mHandler != null) {
            // Each resume posts another message, so the drawer opens again after every return to
            // this screen.
            this.mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    protected void initMap() {
        this.aMap.setOnMapLoadedListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The views are nulled here, so slideDrawer checks slidingDrawer for null because a
        // delayed message can still arrive after destruction.
        this.road = null;
        this.length = null;
        this.listView = null;
        this.slidingDrawer = null;
    }

    public void onMapLoaded() {
        // mode must match the class of routeResult or the cast throws; any mode other than the two
        // route types draws nothing.
        if (this.mode == RouteListActivity.SEARCH_BUS) {
            showBusRouteOverLay((BusRouteResult) this.routeResult, this.pathIndex);
        } else if (this.mode == RouteListActivity.SEARCH_CAR) {
            showDriveRouteOverLay((DriveRouteResult) this.routeResult, this.pathIndex);
        }
    }

    private void slideDrawer() {
        if (this.slidingDrawer != null) {
            this.slidingDrawer.animateOpen();
        }
    }
}
