package com.dianping.base.push.pushservice;

import android.app.IntentService;
import android.content.Intent;

/**
 * Handles the messages that the Meizu push channel delivers to a service, like MZPushReceiver.
 */
public class MZPushService extends IntentService {

    public MZPushService() {
        super("MZPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HWPushMessageReceiver.forwardPassThroughMessage(this, intent);
    }
}
