/*
 * Stand-in for the Xiaomi push SDK client (a device push service); no Xiaomi push exists here, so registering
 * registers nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
