/*
 * Stand-in for the log-report switch service (a remote config of which SDK logs are reported). No remote
 * config exists here, so every module's logs are reported.
 */
package com.dianping.logreportswitcher;

public class LogReportSwitcher {

    private static final LogReportSwitcher INSTANCE = new LogReportSwitcher();

    public static LogReportSwitcher instance() {
        return INSTANCE;
    }

    public boolean isLogReport(String module) {
        return true;
    }
}
