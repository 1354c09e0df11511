/*
 * React Native package that hands the bridge this library's custom components: one native module,
 * AlertModule, and nine view managers covering blur, card, gradient, list, list item, shadow,
 * skeleton, switch and video views. React Native calls the two factory methods when it builds its
 * module and view-manager registries.
 */
package com.meituan.android.mrn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.alert.AlertModule;
import com.meituan.android.mrn.component.blurview.BlurViewManager;
import com.meituan.android.mrn.component.cardview.MRNCardViewManager;
import com.meituan.android.mrn.component.lineargradient.LinearGradientManager;
import com.meituan.android.mrn.component.listview.MRNListItemViewManager;
import com.meituan.android.mrn.component.listview.MRNListViewManager;
import com.meituan.android.mrn.component.shadowview.MRNShadowViewManager;
import com.meituan.android.mrn.component.skeleton.MrnSkeletonViewManager;
import com.meituan.android.mrn.component.switchview.SwitchViewManager;
import com.meituan.android.mrn.component.video.MRNVideoPlayerViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 自定义一些简单组件
 */
public class MRNComponentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // AlertModule is the only native module and is the only object here given the application
        // context.
        return Arrays.<NativeModule>asList(new AlertModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Builds new manager instances on every call. Arrays.asList returns a fixed-size list, so
        // callers cannot add to or remove from it.
        return Arrays.<ViewManager>asList(
                new BlurViewManager(),
                new MRNCardViewManager(),
                new LinearGradientManager(),
                new MRNListViewManager(),
                new MRNListItemViewManager(),
                new MRNShadowViewManager(),
                new MrnSkeletonViewManager(),
                new SwitchViewManager(),
                new MRNVideoPlayerViewManager());
    }
}
