/*
 * Native module exposed to JavaScript as NativeLogger with three calls. Render cost time goes to
 * the ILogger held by ReactLoggerCenter, and the two node-count increments go to ReactPageManager,
 * which credits them to the page currently on top of its stack.
 */
package com.facebook.react.modules.log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.log.ILogger;
import com.facebook.react.log.ReactLoggerCenter;
import com.facebook.react.log.ReactPageManager;

public class ReactLoggerModule extends ReactContextBaseJavaModule {

  public ReactLoggerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeLogger";
  }

  /**
   * The int from JavaScript is widened to long for ILogger, and the page name is passed through as
   * given.
   */
  @ReactMethod
  public void logReactPageRenderCostTime(String pageName,int costTime) {
    ILogger logger = ReactLoggerCenter.getCenter().getLogger();
    if (null != logger) {
      logger.logReactPageRenderCostTime(pageName,costTime);
    }
  }

  @ReactMethod
  public void incJSNodeCreatedCount() {
    ReactPageManager.sharedInstance().incJSNodeCreatedCount();
  }

  @ReactMethod
  public void incNativeNodeCreatedCount() {
    ReactPageManager.sharedInstance().incNativeNodeCreatedCount();
  }
}
