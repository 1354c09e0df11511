/*
 * Holds permission name strings as constants in a nested class, so callers write
 * Manifest.permission.NAME.
 */
package cn.brimelor.mobile.pipiplayer;

public final class Manifest {
    public static final class permission {
        // The permission protecting the system API used by GCM.
        public static final String C2D_MESSAGE = "cn.brimelor.mobile.pipiplayer.permission.C2D_MESSAGE";

        /**
         * A custom permission under the app's push package, unlike the two platform permissions
         * below.
         */
        public static final String MESSAGE = "cn.brimelor.mobile.pipiplayer.push.permission.MESSAGE";
        public static final String INTERNET = "android.permission.INTERNET";
        public static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    }
}
