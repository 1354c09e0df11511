/*
 * Static logging wrapper over WTLog. Info, verbose and debug output only while the flag is set,
 * and error and warning always log. Only the Throwable form of error also passes the exception to
 * the reporter that setReporter registered, before it is logged.
 */
package com.meituan.android.common.utils.mtguard.MTGLog;

public class MTGuardLog {

    private static boolean flag = true;
    private static IMTGuardCrashLogReporter reporter;

    public static void setReporter(IMTGuardCrashLogReporter reporter) {
        MTGuardLog.reporter = reporter;
    }

    /**
     * Any exception the reporter throws is caught and printed, so error logging never fails
     * because of the reporter.
     */
    private static void report(Throwable e) {
        if (reporter != null) {
            try {
                reporter.report(e);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

    }

    public static void info(String tag, String msg) {
        if (flag)
            WTLog.i(tag, "[*] Info : " + msg);
    }

    public static void verbose(String tag, String msg) {
        if (flag)
            WTLog.v(tag, "[*] Verbose : " + msg);
    }

    public static void debug(String tag, String msg) {
        if (flag)
            WTLog.d(tag, "[*] Debug : " + msg);
    }

    public static void error(Throwable e) {
        if (e == null) return;
        report(e);
        WTLog.e("mtgcrash", "[-] Error : " + e.getStackTrace()[0].getClassName() + "(" + e.getStackTrace()[0].getLineNumber() + "): " + e.getLocalizedMessage());
    }

    public static void error(String msg) {
        WTLog.e("MTGuard", msg);
    }

    public static void error(String tag, String msg) {
        WTLog.e(tag, "[-] Error : " + msg);
    }

    public static void warning(String tag, String msg) {
        WTLog.w(tag, "[-] Warn : " + msg);
    }
}
