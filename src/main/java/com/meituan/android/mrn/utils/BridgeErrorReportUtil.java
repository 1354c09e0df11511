package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

/**
 * Names the page a bridge error came from: the bundle, component and bundle version of the scene on
 * top of the page stack. Each is null when there is no such scene.
 */
public final class BridgeErrorReportUtil {

    private BridgeErrorReportUtil() {
    }

    public static String getBundleName() {
        IMRNScene scene = MRNUtils.getCurrentScene();
        return scene == null ? null : scene.getJSBundleName();
    }

    public static String getModuleName() {
        IMRNScene scene = MRNUtils.getCurrentScene();
        return scene == null ? null : scene.getMainComponentName();
    }

    public static String getBundleVersion() {
        String bundleName = getBundleName();
        MRNBundleManager bundleManager = MRNBundleManager.sharedInstance();
        if (bundleName == null || bundleManager == null) {
            return null;
        }
        MRNBundle bundle = bundleManager.getBundle(bundleName);
        return bundle == null ? null : bundle.version;
    }
}
