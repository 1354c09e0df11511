/*
 * Stand-in for the vivo push SDK client (a device push service). No vivo push service exists here, so
 * turning push on answers that it is not supported (state 101), and there is no registration id.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public String getRegId() {
        return null;
    }
}
