/*
 * Stand-in for the push SDK's foreground-service helper: starts a service, in the foreground where the
 * system requires it.
 */
package com.dianping.base.push.pushservice.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceForegroundHelper {

    private static final String CHANNEL = "push_service";

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startForeground(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_MIN));
        service.startForeground(Integer.MAX_VALUE, new Notification.Builder(service, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat).build());
    }
}
