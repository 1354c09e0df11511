/*
 * Shared base for the map screens: it owns the MapView and its AMap, forwards lifecycle calls to
 * the view, and fetches the device location through a loader. Subclasses call setContentView with
 * a layout holding map_view, then call init, which runs initBase, initData, initView and initMap
 * in that order. A completed fix, or any direct onGetMyLocation call, centers the map, adds an
 * indicator marker and then runs the onGetMyLocationEnd hook.
 */
package com.sankuai.movie.map.base;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.inject.Key;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.common.utils.DialogUtils;
import com.sankuai.movie.map.R;

import java.util.HashMap;

public abstract class DrareVelMapActivity extends DrareVelMapBaseActivty {
	/**
	 * Zoom level used whenever the camera centers on a location.
	 */
	public static final int ZOOM_LEVEL_DEFAULT = 17;
	protected MapView mapView;
	protected AMap aMap;
	private boolean moveToLocation = false;
	protected Location myLocation;
	private Loader<Location> loader;
	private Loader.OnLoadCompleteListener onLoadCompleteListener;
	protected View progressBar;
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initMap();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (hasMapView())
			mapView.onSaveInstanceState(outState);
	}

	private boolean hasMapView() {
		return mapView != null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hasMapView())
			mapView.onDestroy();
		if (this.loader != null && this.onLoadCompleteListener != null)
			this.loader.unregisterListener(this.onLoadCompleteListener);
		// Clearing aMap makes a late loader result see null and be dropped.
		this.mapView = null;
		this.aMap = null;
	}

	protected void init(Bundle savedInstanceState) {
		// Any failure during setup, such as a layout without map_view, finishes the activity
		// instead of crashing it.
		try {
			initBase(savedInstanceState);
			initData();
			initView();
			initMap();
		} catch (Throwable e) {
			finish();
		}
	}

	protected void initBase(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		UiSettings settings = aMap.getUiSettings();
		settings.setScaleControlsEnabled(true);
		settings.setCompassEnabled(true);
		progressBar = findViewById(R.id.map_progress);
	}

	@Override
	public void onLowMemory() {
		DialogUtils.showToast(getApplicationContext(),
				getString(R.string.meituan_exit_notif));
		finish();
	}

	protected void moveToMyLocation(boolean moveToLocation) {
		// Each call builds a fresh loader and listener and overwrites these fields, so onDestroy
		// unregisters only the latest pair.
		this.moveToLocation = moveToLocation;
		DialogUtils.showToast(this, "正在为您定位");
		LocationLoaderFactory locationLoaderFactory = DrareVelMapConfig
				.getLocationLoaderFactory(getApplicationContext());
		loader = locationLoaderFactory.createLocationLoader(this,
				LocationLoaderFactory.LoadStrategy.refresh);
		onLoadCompleteListener = new Loader.OnLoadCompleteListener<Location>() {
			@Override
			public void onLoadComplete(Loader<Location> loader, Location data) {
				// Ignore results arriving after the activity is closing or the map is released
				if (!isFinishing() && aMap != null) {
					// A null result means the fix failed: only a toast is shown, and myLocation
					// keeps its previous value.
					if (data != null) {
						myLocation = data;
						onGetMyLocation(myLocation.getLatitude(), myLocation.getLongitude());
					} else {
						DialogUtils.showToast(getApplicationContext(),
								"定位失败");
					}
				}
			}
		};
		loader.registerListener(0, onLoadCompleteListener);
		loader.startLoading();
	}

	public void onGetMyLocation(double lat, double lng) {
		LatLng latlng = new LatLng(lat, lng);
		CameraUpdate cameraUpdate = CameraUpdateFactory
				.newCameraPosition(CameraPosition.fromLatLngZoom(latlng,
						ZOOM_LEVEL_DEFAULT));
		aMap.moveCamera(cameraUpdate);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_maps_indicator_current_position);
		// Each call adds another indicator marker, and earlier ones stay on the map.
		Marker marker = aMap.addMarker(new MarkerOptions()
				.icon(bitmapDescriptor).anchor(0.5f, 0.5f).position(latlng));
		marker.showInfoWindow();
		// Hook for subclasses, called after the camera move and the marker are done.
		onGetMyLocationEnd();
	}

	public void onGetMyLocationEnd() {
	}

}
