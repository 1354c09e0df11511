/*
 * Shows the user's current position and returns it to the caller. Incoming lat and lng extras are
 * read in initData, which runs before initView, and center the map; otherwise a location fix is
 * requested. The send action in the options menu appears only once a fix has arrived, and it
 * returns the stored coordinates under SelectPointActivity's keys.
 */
package com.sankuai.movie.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.sankuai.movie.map.base.DrareVelMapActivity;

public class UserLocationActivity extends DrareVelMapActivity implements
		View.OnClickListener {
	private double lat, lng;
	private MenuItem actionItemn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_map_point);
		init(savedInstanceState);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_location)).setOnClickListener(this);
		// Only strictly positive values count as a given position; zero or negative ones start a
		// fix instead.
		if (lat > 0 && lng > 0)
			onGetMyLocation(lat, lng);
		else
			moveToMyLocation(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_action, menu);
		actionItemn = menu.findItem(R.id.action_send_position);
		if (actionItemn != null)
			actionItemn.setVisible(myLocation != null);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send_position) {
			Intent intent = new Intent();
			// These fields hold the extras, or the coordinates of the latest fix once
			// onGetMyLocationEnd has copied them in.
			intent.putExtra(SelectPointActivity.LAT, lat);
			intent.putExtra(SelectPointActivity.LNG, lng);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initMap() {
	}

	@Override
	protected void initData() {
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_location) {
			moveToMyLocation(true);
		}
	}

	@Override
	public void onGetMyLocationEnd() {
		super.onGetMyLocationEnd();
		if (myLocation != null) {
			lat = myLocation.getLatitude();
			lng = myLocation.getLongitude();
			// A fix may come before the menu exists; the menu then shows the action when it is made.
			if (actionItemn != null)
				actionItemn.setVisible(true);
		}
	}
}
