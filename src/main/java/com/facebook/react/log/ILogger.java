/*
 * Callback contract for bundle load, download and install results, frame-rate samples, render and
 * init timings, and per-page view counts. ReactLoggerCenter holds the active implementation, and
 * ReactPageManager and ReactLoggerModule call into it.
 */
package com.facebook.react.log;

public interface ILogger {

  public void logBundleLoaded(String bundleName,String version);

  public void logBundleDownloadStarting(String bundleName,String bundleVersion,String groupId);

  public void logBundleDownloadCompleted(String bundleName,String bundleVersion,String groupId);


  public void logBundleDownloadFailed(String bundleName,String bundleVersion,String error,String groupId);

  public void logBundleInstallCompleted(String assetsBundleVersion,String downloadBundleVersion);

  public void logBundleInstallFailed(String downloadBundleVersion,String assetsBundleVersion,String error);

  public void logFps(String pageName,double fps,
                     double jsFps,
                     double uiFps,
                     double dropFrameRate);

  /**
   * ReactLoggerModule forwards render times reported from JavaScript here, widening the int it
   * receives to long.
   */
  public void logReactPageRenderCostTime(String pageName,long costTime);

  public void logReactContextInitializedCostTime(long costTime);

  /**
   * Called by ReactPageManager when a page exits, with the page's class name and the node counts
   * gathered while it was on the stack.
   */
  public void logViewCreated(String pageName,int jsViewCount,int nativeViewCount);

}
