/*
 * Implements ILogger with an empty body for every method, so any event reported through it is
 * dropped. ReactLoggerCenter.getLogger creates one lazily when no logger has been set, so callers
 * get a non-null logger without a separate null check.
 */
package com.facebook.react.log;

/**
 * To receive events, pass a different ILogger to ReactLoggerCenter.setLogger rather than adding
 * behaviour here.
 */
public class DefaultLogger implements ILogger {

  @Override
  public void logBundleLoaded(String bundleName, String version) {

  }

  @Override
  public void logBundleDownloadStarting(String bundleName, String bundleVersion,String groupId) {

  }

  @Override
  public void logBundleDownloadCompleted(String bundleName, String bundleVersion,String groupId) {

  }

  @Override
  public void logBundleDownloadFailed(String bundleName, String bundleVersion, String error,String groupId) {

  }

  @Override
  public void logBundleInstallCompleted(String assetsBundleVersion, String downloadBundleVersion) {

  }

  @Override
  public void logBundleInstallFailed(String bundleName, String bundleVersion, String error) {

  }

  @Override
  public void logFps(String pageName, double fps, double jsFps, double uiFps, double
      dropFrameRate) {

  }

  @Override
  public void logReactPageRenderCostTime(String pageName,long costTime) {

  }

  @Override
  public void logReactContextInitializedCostTime(long costTime) {

  }

  @Override
  public void logViewCreated(String pageName, int jsViewCount, int nativeViewCount) {

  }
}
