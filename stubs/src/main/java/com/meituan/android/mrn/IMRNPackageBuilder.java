// Stand-in for the MRN container's package builder contract: the React packages a host adds to every page.
package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface IMRNPackageBuilder {
    List<ReactPackage> buildReactPackage();
}
