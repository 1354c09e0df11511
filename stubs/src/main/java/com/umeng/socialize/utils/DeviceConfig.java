// Stand-in for the Umeng social share SDK (com.umeng.socialize.utils.DeviceConfig): the context the SDK works with.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
