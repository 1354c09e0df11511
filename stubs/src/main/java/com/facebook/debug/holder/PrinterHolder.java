// Stand-in for React Native's debug printer holder; the host has no debug overlay, so messages go to the log.
package com.facebook.debug.holder;

import android.util.Log;

import com.facebook.debug.debugoverlay.model.DebugOverlayTag;

public class PrinterHolder {
    private static final Printer LOG_PRINTER = new Printer() {
        @Override
        public void logMessage(DebugOverlayTag tag, String message) {
            Log.d(tag.name, message);
        }
    };

    public static Printer getPrinter() {
        return LOG_PRINTER;
    }
}
