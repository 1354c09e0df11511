/*
 * Static logging helpers that write each message to Logan and, when Environments.DEBUG is set,
 * also to Logcat or standard output. Each method flattens its variable messages through
 * joinMessage before prefixing the tag; babel instead logs a short line via i and sends the full
 * stack trace to Babel.
 */
package com.meituan.android.mrn.monitor;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.mrn.debug.Environments;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public final class MRNLogan {

    public static final String BABEL_TAG = "MRNThrowable";
    public static final String TAG = "MRNLogan";

    public static void i(String tag, Object... messages) {
        String message = joinMessage(messages);
        Logan.w(tag + " " + message, 3);
        if (Environments.DEBUG) {
            Log.d(tag, message);
        }
    }

    /**
     * Two or more parts join with spaces, so ("load", 12) gives "load 12"; one part uses toString,
     * and none or a single null gives "".
     */
    private static String joinMessage(Object... messages) {
        if (messages.length > 1) {
            return TextUtils.join(" ", messages);
        } else {
            Object message = messages.length == 1 ? messages[0] : null;
            return message == null ? "" : message.toString();
        }
    }

    public static void e(String tag, Throwable throwable, Object... messages) {
        String message = joinMessage(messages);
        // throwable must be non-null here, since its message is read unguarded; only that message,
        // not the stack trace, reaches Logan.
        Logan.w(tag + " " + message + " " + throwable.getMessage(), 3);
        if (Environments.DEBUG) {
            Log.e(tag, message, throwable);
        }
    }

    public static void babel(String MrnTag, Throwable throwable) {

        // A null throwable is tolerated, with placeholder text in place of both its message and
        // its trace.
        String throwableMsg = throwable != null ? throwable.getMessage() : "空";
        MRNLogan.i(TAG, String.format("%s throwable:%s ", MrnTag, throwableMsg));
        String traceMessage = "空";
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            traceMessage = stringWriter.toString();
        }

        Map<String, Object> extra = new HashMap<>(1);
        extra.put("MrnTag", MrnTag);
        Babel.logRT(BABEL_TAG, traceMessage, extra);
    }

    public static void println(String tag, Object... messages) {
        try {
            String message = joinMessage(messages);
            Logan.w(tag + " " + message, 3);
            if (Environments.DEBUG) {
                System.out.println(tag + " " + message);
            }
        } catch (Throwable e) {
            // Any failure while logging is swallowed so the caller never sees it.
            e.printStackTrace();
        }
    }

    public static void logan(String tag, Object... messages) {
        String message = joinMessage(messages);
        Logan.w(tag + " " + message, 3);
        if (Environments.DEBUG) {
            // Unlike i, Logcat gets the class TAG, with the caller's tag folded into the text.
            Log.d(TAG, tag + "  " + message);
        }
    }
}
