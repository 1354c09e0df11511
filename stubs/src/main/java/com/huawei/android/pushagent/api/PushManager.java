/*
 * Stand-in for the Huawei push SDK (a device push service); no Huawei push exists here, so no token comes.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
