/*
 * Stand-in for the Xiaomi push SDK's message handler service (a component of that vendor push SDK); no vendor push service runs here.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
