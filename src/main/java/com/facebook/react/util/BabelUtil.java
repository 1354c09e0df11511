/*
 * Sends diagnostic text through Babel.logRT, tagging each entry with the app name under the MrnTag
 * key. One overload logs a throwable's full stack trace under the MRNThrowable tag, and the other
 * logs a plain string under MRNLog.
 */
package com.facebook.react.util;

import com.meituan.android.common.babel.Babel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class BabelUtil {

  private static final String THROWABLE_BABEL_TAG = "MRNThrowable";
  private static final String LOG_BABEL_TAG = "MRNLog";

  public static void babel(String appName, Throwable throwable) {
    try {
      // Used as the content when throwable is null, so an entry is still sent.
      String throwableContent = "空";
      if (null != throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        throwableContent = stringWriter.toString();
      }
      Map<String, Object> tags = new HashMap<>(1);
      tags.put("MrnTag", appName);
      // Any Throwable raised while building or sending the entry is caught and ignored, so a
      // logging failure never reaches the caller.
      Babel.logRT(THROWABLE_BABEL_TAG, throwableContent, tags);
    } catch (Throwable t) {

    }
  }

  public static void babel(String appName, String content) {
    try {
      Map<String, Object> tags = new HashMap<>(1);
      tags.put("MrnTag", appName);
      Babel.logRT(LOG_BABEL_TAG, content, tags);
    } catch (Throwable t) {

    }
  }
}
