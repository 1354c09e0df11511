/*
 * Stand-in for the Huawei push agent service (a component of that vendor push SDK); no vendor push service runs here.
 */
package com.huawei.android.pushagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
