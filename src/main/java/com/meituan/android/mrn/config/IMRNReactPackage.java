package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

/**
 * A package that a page address can ask for by name.
 */
public interface IMRNReactPackage extends ReactPackage {
    String getName();
}
