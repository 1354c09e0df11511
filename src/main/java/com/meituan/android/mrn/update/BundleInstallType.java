package com.meituan.android.mrn.update;

/**
 * How a bundle was installed: already present (LOCAL), from a patch (DIFF), from the whole package
 * (WHOLE), or by the old path that the update info no longer supports (LEGACY).
 */
public enum BundleInstallType {
    LOCAL, DIFF, WHOLE, LEGACY
}
