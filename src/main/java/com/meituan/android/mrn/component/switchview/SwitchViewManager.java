/*
 * Exposes SwitchView to React Native as MRNSwitchView. Each instance gets the themed context, the
 * ReactContext the view casts to when sending its change event, and each JS prop goes to the
 * matching view setter.
 */
package com.meituan.android.mrn.component.switchview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class SwitchViewManager extends SimpleViewManager<SwitchView> {

  @Override
  protected SwitchView createViewInstance(ThemedReactContext reactContext) {
    return new SwitchView(reactContext);
  }

  @Override
  public String getName() {
    return "MRNSwitchView";
  }

  /**
   * When the prop is removed it reverts to false, which snaps the switch off without animation.
   */
  @ReactProp(name = "value", defaultBoolean = false)
  public void setValue(SwitchView view, boolean value) {
    view.setValue(value);
  }

  @ReactProp(name = "disabled", defaultBoolean = false)
  public void setDisabled(SwitchView view, boolean disabled) {
    view.setDisabled(disabled);
  }

  /**
   * Color props arrive as null when unset, and the view ignores null, so the previous color stays.
   */
  @ReactProp(name = "tintColor", customType = "Color")
  public void setTintColor(SwitchView view, Integer newColor) {
    view.setTintColor(newColor);
  }

  @ReactProp(name = "onTintColor", customType = "Color")
  public void setOnTintColor(SwitchView view, Integer newColor) {
    view.setOnTintColor(newColor);
  }

  @ReactProp(name = "thumbTintColor", customType = "Color")
  public void setThumbTintColor(SwitchView view, Integer newColor) {
    view.setThumbTintColor(newColor);
  }
}
