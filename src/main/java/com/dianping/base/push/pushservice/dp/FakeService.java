/*
 * Empty service that promotes itself to the foreground when created and stops itself on a "stop"
 * command. Both static helpers send their command through startService, so onStartCommand sees the
 * action.
 */
package com.dianping.base.push.pushservice.dp;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dianping.base.push.pushservice.Push;
import com.dianping.base.push.pushservice.util.ServiceForegroundHelper;

public class FakeService extends Service {
	/**
	 * A SecurityException is only printed, so a failed start goes unnoticed by the caller.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FakeService.class);
		intent.setAction("start");
		try {
			ServiceForegroundHelper.startService(context, intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping goes through startService rather than stopService. If the service is not running,
	 * this first creates it (running onCreate) and then stops it.
	 */
	public static void stop(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FakeService.class);
		intent.setAction("stop");
		try {
			ServiceForegroundHelper.startService(context, intent);
		}catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// From API 26 the helper handles foregrounding. Below that, notification id
			// Integer.MAX_VALUE is used, with a Builder notification from API 11 or a bare
			// Notification before.
			if (Build.VERSION.SDK_INT >= 26) {
				ServiceForegroundHelper.startForeground(this);
			} else {
				startForeground(Integer.MAX_VALUE, Build.VERSION.SDK_INT >= 11 ? new Notification.Builder(this).setContentTitle("").setContentText("").setSmallIcon(Push.environment.getNotificationSmallIcon()).getNotification() : new Notification());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can redeliver a null intent, so the action check guards against that.
		if (intent != null && "stop".equals(intent.getAction())) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Throwing here makes any bind attempt fail.
		throw new UnsupportedOperationException("fake service can't support bind operation.");
	}
}
