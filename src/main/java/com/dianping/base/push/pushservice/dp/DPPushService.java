package com.dianping.base.push.pushservice.dp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dianping.base.push.pushservice.Push;

/**
 * The push connection service of the app's own push channel. No push server can be reached here, so it
 * connects to none: it runs, reports that it is disconnected, and stops when asked.
 */
public class DPPushService extends Service {

    private static volatile boolean started;

    public static void start(Context context, String appId) {
        Intent intent = new Intent(context, DPPushService.class);
        intent.putExtra("appId", appId);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DPPushService.class));
    }

    public static boolean isStarted() {
        return started;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        started = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Push.needConnStatus) {
            Intent status = new Intent(Push.ACTION_RECEIVE_STATUS);
            status.setPackage(getPackageName());
            status.putExtra("status", Push.STATUS_DISCONNECTED);
            sendBroadcast(status);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        started = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
