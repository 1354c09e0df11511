/*
 * Stand-in for the Meizu push SDK (a device push service); no Meizu push exists here, so registering
 * registers nothing.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
