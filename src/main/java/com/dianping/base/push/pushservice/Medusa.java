package com.dianping.base.push.pushservice;

import android.content.Context;

/**
 * The device identity that push reports carry: the host app hands in its device id, which is kept in the
 * push preferences (shared by the app's processes).
 */
public class Medusa {

    private final Context context;

    public Medusa(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setDeviceID(String deviceId) {
        try {
            ProcessSafePreferences.getDefault(context).setString("deviceId", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
