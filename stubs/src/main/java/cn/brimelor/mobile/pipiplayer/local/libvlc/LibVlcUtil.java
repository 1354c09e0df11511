/*
 * Stand-in for the player's native decoder library (LibVLC): platform checks.
 */
package cn.brimelor.mobile.pipiplayer.local.libvlc;

import android.os.Build;

public final class LibVlcUtil {
    private LibVlcUtil() {
    }

    public static boolean isJellyBeanMR1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
