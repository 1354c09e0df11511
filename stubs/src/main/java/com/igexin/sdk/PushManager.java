// Stand-in for the Getui push SDK (com.igexin.sdk): the push service hands a pass-through message, or the
// device's client id, to the app as a broadcast on "com.igexin.sdk.action.<appId>" with the extras
// "action" (10001 message, 10002 client id), "payload" and "clientid". No push server is reached here: a
// message reaches the app only when a caller hands one to deliverMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushManager {

    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void deliverMessage(Context context, String appId, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", GET_MSG_DATA);
        extras.putByteArray("payload", payload);
        send(context, appId, extras);
    }

    public void deliverClientId(Context context, String appId, String clientId) {
        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString("clientid", clientId);
        send(context, appId, extras);
    }

    private void send(Context context, String appId, Bundle extras) {
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
