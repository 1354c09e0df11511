/*
 * Lets the user pick a point on the map and returns it to the caller as a result. Optional
 * incoming lat and lng extras center the map there. Each map tap moves a single pending marker.
 * Tapping that marker's info window sends its coordinates back under the same LAT and LNG keys and
 * closes the screen.
 */
package com.sankuai.movie.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sankuai.common.utils.DialogUtils;
import com.sankuai.movie.map.base.DrareVelMapActivity;

public class SelectPointActivity extends DrareVelMapActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	/**
	 * These extra keys carry both the incoming center point and the returned coordinates, and
	 * UserLocationActivity reuses them for its own result.
	 */
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	/**
	 * Holds the pending pick from the last map tap and stays null until the first tap.
	 */
	private Marker startMk;
	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_map_point);
		lat = getIntent().getDoubleExtra(LAT, 0);
		lng = getIntent().getDoubleExtra(LNG, 0);
		init(savedInstanceState);
	}

	@Override
	protected void initMap() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// A zero in either coordinate counts as no center given, so no indicator marker or prompt
		// toast appears until a fix arrives.
		if (lat != 0 && lng != 0)
			onGetMyLocation(lat, lng);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_location) {
			moveToMyLocation(true);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Reads the pick from startMk rather than from the clicked marker, and removes it before
		// returning its coordinates.
		LatLng target = startMk.getPosition();
		startMk.hideInfoWindow();
		startMk.remove();
		Intent intent = new Intent();
		intent.putExtra(LAT, target.latitude);
		intent.putExtra(LNG, target.longitude);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// Removing the old marker keeps at most one pending pick on the map.
		if (startMk != null)
			startMk.remove();
		startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
				.position(latlng).title("点击选择为起点"));
		startMk.showInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown())
			marker.hideInfoWindow();
		else
			marker.showInfoWindow();
		return false;
	}
	@Override
	public void onGetMyLocationEnd() {
		super.onGetMyLocationEnd();
		// Runs after each centering, whether from the extras or from a fix, to prompt the user to
		// tap a point.
		DialogUtils.showToast(getApplicationContext(),
				R.string.route_chooseyourpoint);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
}
