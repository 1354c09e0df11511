// Stand-in for React Native's PackagerConnectionSettings (the fork's per-bundle development server
// host): keeps the host set for a bundle in the app's preferences.
package com.facebook.react.packagerconnection;

import android.content.Context;

public class PackagerConnectionSettings {
    private static final String PREFS = "react_packager_connection";

    public static void setSpecificBundleDebugHost(Context context, String bundleName, String host) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("debug_http_host_" + bundleName, host).apply();
    }
}
