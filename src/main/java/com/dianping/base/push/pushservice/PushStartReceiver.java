/*
 * Receives a broadcast, saves the intent's pushTag to default preferences, then starts the push
 * service with that tag if an active network is connected, or stops it if not. Any error in these
 * steps is printed and swallowed.
 */
package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pushTag = "";
		try {
			// A missing extra yields null, and that null is what gets stored and passed on.
			pushTag = intent.getStringExtra("pushTag");
		} catch (Exception e) {
		}
		try {
			Preferences.getDefault(context).setString("pushTag", pushTag);
			ConnectivityManager com = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = com.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Push.startPushService(context, pushTag);
			} else {
				Push.stopPushService(context);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
