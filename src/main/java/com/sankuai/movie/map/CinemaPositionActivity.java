/*
 * Shows one cinema on the map and passes its location on to the route screen. initData reads the
 * cinema coordinates, name, city and the user's own point from the launching Intent. initPopup
 * centres the camera on those coordinates and adds a titled marker with its info window open.
 * Tapping the marker, tapping its info window or choosing the navigation menu action each start
 * RouteListActivity with the same five extras. The fields filled by initData are therefore the
 * state that every later step reads.
 */
package com.sankuai.movie.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sankuai.movie.map.base.DrareVelMapActivity;

public class CinemaPositionActivity extends DrareVelMapActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    /**
     * Stays 0 unless a cinemaPoint extra containing a comma arrives, which puts the marker at
     * latitude 0, longitude 0.
     */
    private double mLat = 0;
    private double mLng = 0;
    private String localPoint = "";
    private String cityName = "";
    private String mName;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cinema_map);
        this.init(bundle);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void initView() {
        this.initPopup();
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CinemaPositionActivity.this.finish();
            }
        });
    }

    protected void initMap() {
        this.aMap.setOnMarkerClickListener(this);
        this.aMap.setOnInfoWindowClickListener(this);
    }

    protected void initData() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String cinemaPoint = extras.getString("cinemaPoint");
            // Expects "lat,lng": "31.2,121.4" gives mLat 31.2 and mLng 121.4. Only the first two
            // parts are read, and a part that is not a number makes parseDouble throw
            // NumberFormatException.
            if (cinemaPoint != null && cinemaPoint.contains(",")) {
                String[] point = cinemaPoint.split(",");
                mLat = Double.parseDouble(point[0]);
                mLng = Double.parseDouble(point[1]);
            }
            // These are read whether or not a point was parsed; a missing key gives null.
            localPoint = extras.getString("localPoint");
            mName = extras.getString("name");
            cityName = extras.getString("cityName");
            this.setTitle(mName);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(0, 0, 0, "导航");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(CinemaPositionActivity.this, RouteListActivity.class);
                // Coordinates travel as strings, so 31.2 becomes "31.2", and the receiving screen
                // must parse them back.
                intent.putExtra("lat", String.valueOf(mLat));
                intent.putExtra("lng", String.valueOf(mLng));
                intent.putExtra("localPoint", localPoint);
                intent.putExtra("name", mName);
                intent.putExtra("cityName", cityName);
                CinemaPositionActivity.this.startActivity(intent);
                return true;
            }
        });
        // Shown in the action bar when it fits, otherwise in the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPopup() {
        // Uses mLat, mLng and mName as they stand when called, so initData must already have
        // filled them for the marker to land on the cinema.
        LatLng cinemaLatLng = new LatLng(mLat, mLng);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(cinemaLatLng, ZOOM_LEVEL_DEFAULT)));
        Marker cinemaMarker = aMap.addMarker(new MarkerOptions().position(cinemaLatLng)
                .title(mName)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_default))
                .draggable(true));
        cinemaMarker.showInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        jumpPoint();
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs after jumpPoint.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        jumpPoint();
    }

    private void jumpPoint() {
        // Builds the same extras as the menu action, so both must stay in step when a key is
        // added.
        Intent intent = new Intent(CinemaPositionActivity.this, RouteListActivity.class);
        intent.putExtra("lat", String.valueOf(mLat));
        intent.putExtra("lng", String.valueOf(mLng));
        intent.putExtra("localPoint", localPoint);
        intent.putExtra("name", mName);
        intent.putExtra("cityName", cityName);
        CinemaPositionActivity.this.startActivity(intent);
    }
}
