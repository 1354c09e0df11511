/*
 * Global hook for installing the error-report provider. The default provider returns null, which
 * PlayerProvider2.report treats as nowhere to send the error.
 */
package com.drarevel.android.videoplayer;

public class PlayerInit {

    private static PlayerErrorReport.Provider provider = new PlayerErrorReport.Provider() {
        @Override
        public PlayerErrorReport getErrorReport() {
            return null;
        }
    };

    public static void setProvider(PlayerErrorReport.Provider provider) {
        // Null is ignored, so the field never becomes null and getPlayerErrorReportProvider
        // callers can call it directly.
        if (provider == null) {
            return;
        }
        PlayerInit.provider = provider;
    }

    static PlayerErrorReport.Provider getPlayerErrorReportProvider() {
        return provider;
    }
}
