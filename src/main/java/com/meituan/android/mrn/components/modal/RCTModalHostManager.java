/*
 * Keeps the stock React Native modal manager but creates `RCTModalHostView`, so dialog creation
 * and window setup come from that subclass.
 */
package com.meituan.android.mrn.components.modal;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;

/**
 * 从{@link ReactModalHostManager}代码摘抄代码改造，用于自定义{@link ReactModalHostView}.
 */
public class RCTModalHostManager extends ReactModalHostManager {

    @Override
    protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new RCTModalHostView(reactContext);
    }
}
