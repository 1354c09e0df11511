/*
 * Supplies the MRN container with a single React package; the framework calls buildReactPackage
 * and then asks that package for its native modules and view managers for a given React context.
 */
package com.drarevel.android.mrn.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.drarevel.android.mrn.component.blurview.RCTBlurImageManager;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNMoviePackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        final List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new ReactPackage() {

            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // Registers the share, network and MRNMovieUtilsModule bridge modules, each
                // constructed fresh for the React context passed in.
                return Arrays.<NativeModule>asList(
                        new MRNMovieShareModule(reactContext),
                        new MRNMovieNetworkModule(reactContext),
                        new MRNMovieUtilsModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // RCTBlurImageManager is the only view manager this package exposes.
                return Collections.<ViewManager>singletonList(
                        new RCTBlurImageManager());
            }
        });
        return reactPackages;
    }
}
