/*
 * Process-wide holder of the active ILogger, created through double-checked locking on the
 * volatile sCenter. setLogger replaces the logger, and getLogger falls back to a lazily created
 * DefaultLogger, so passing null to setLogger restores the no-op default on the next read.
 */
package com.facebook.react.log;

public final class ReactLoggerCenter {

  private static volatile ReactLoggerCenter sCenter;

  public static final ReactLoggerCenter getCenter() {
    if (null == sCenter) {
      synchronized (ReactLoggerCenter.class) {
        if (null == sCenter) {
          sCenter = new ReactLoggerCenter();
        }
      }
    }
    return sCenter;
  }

  private ReactLoggerCenter() {
  }

  private ILogger mLogger;

  public void setLogger(ILogger logger) {
    this.mLogger = logger;
  }

  public ILogger getLogger() {
    if (null == mLogger) {
      mLogger = new DefaultLogger();
    }
    return mLogger;
  }
}
