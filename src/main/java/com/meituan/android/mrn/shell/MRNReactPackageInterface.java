package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * A business entry's extra packages, looked up by entry name through the service loader.
 */
public interface MRNReactPackageInterface {
    List<ReactPackage> getReactPackage();
}
