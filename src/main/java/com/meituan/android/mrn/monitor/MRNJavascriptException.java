package com.meituan.android.mrn.monitor;

/**
 * A RuntimeException which represents an error which occurred in JavaScript
 */
public class MRNJavascriptException extends RuntimeException {

  public MRNJavascriptException () {
    // Empty stack trace, so only the message describes the JavaScript error.
    setStackTrace(new java.lang.StackTraceElement[0]);
  }

  public MRNJavascriptException(String s) {
    super(s);
    setStackTrace(new java.lang.StackTraceElement[0]);
  }
}
