/*
 * Stand-in for the push SDK's OPPO channel service (where OPPO delivers messages); no OPPO push runs here.
 */
package com.dianping.base.push.pushservice.oppo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OPPOPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
