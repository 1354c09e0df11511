package com.meituan.android.mtplayer.video.sniffer;

/**
 * Builds the texts of the player's monitoring reports.
 */
public final class MTVideoSnifferParams {

    /**
     * The message, the first stack frame and the cause, e.g. "timeout at A.b(A.java:1) cause: x".
     */
    public static String getExceptionMessage(String message, StackTraceElement[] stackTrace, Throwable cause) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        if (stackTrace != null && stackTrace.length > 0) {
            sb.append(" at ").append(stackTrace[0]);
        }
        if (cause != null) {
            sb.append(" cause: ").append(cause);
        }
        return sb.toString();
    }

    private MTVideoSnifferParams() {}
}
