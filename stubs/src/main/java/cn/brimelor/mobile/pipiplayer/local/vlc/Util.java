/*
 * Stand-in for the local player's helpers around the native decoder library (LibVLC).
 */
package cn.brimelor.mobile.pipiplayer.local.vlc;

import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }

    /** 65000 gives "1:05", 3723000 gives "1:02:03"; negative times get a leading "-". */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        return negative ? "-" + text : text;
    }
}
