/*
 * Native module giving JavaScript an exit call that closes the current Activity.
 */
package com.facebook.react.modules.scene;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.log.IReactPage;

public class SceneModule extends ReactContextBaseJavaModule {

  public SceneModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "SceneModule";
  }

  @ReactMethod
  public void exit() {
    Activity currentActivity = getCurrentActivity();
    // Does nothing when no Activity is attached or it is already finishing. An IReactPage activity
    // is finished directly; any other Activity gets a back press, so its own back handling decides
    // the outcome.
    if (null != currentActivity && !currentActivity.isFinishing()) {
      if (currentActivity instanceof IReactPage) {
        currentActivity.finish();
      } else {
        currentActivity.onBackPressed();
      }
    }
  }


}
