/*
 * Starts the push service when the device has a connected active network and stops it otherwise,
 * but only below Android O; on O and later the broadcast is logged and ignored.
 */
package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 根据网络连接状态启动或停止推送服务
 */
public class PhoneStatusReceiver extends BroadcastReceiver {

	protected String TAG = PhoneStatusReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "PhoneStatusReceiver:onReceive " + (intent == null ? "" : intent.getAction()));
		boolean isWifiConnected = false;
		try {
			// Any connected active network counts, not only Wi-Fi; a failed lookup or no active
			// network leaves the flag false, which stops the service.
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			isWifiConnected = (info != null && info.isConnected());
		} catch (Exception ex) {}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			if (isWifiConnected) {
				Push.startPushService(context, intent.getAction());
			} else {
				Push.stopPushService(context);
			}
		}
	}
}
