/*
 * Defines one callback that applies changed properties and styles to a React Native view, found by
 * tag, using a resolution translator.
 */
package com.meituan.android.mrn.bindingx;

import android.view.View;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.facebook.react.uimanager.UIImplementation;

import java.util.Map;

public interface IRNViewUpdater {
    void update(int viewTag, View view, Object changedProps, PlatformManager.IDeviceResolutionTranslator translator, Map<String,Object> styles, UIImplementation impl);
}
