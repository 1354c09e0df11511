package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

/**
 * Loads a bundle into an instance before any page asks for it, so that opening the page finds the
 * instance ready.
 */
public class MRNManager {

    public static void preLoadJsBundle(Context context, String bundleName) {
        if (context == null || TextUtils.isEmpty(bundleName)) {
            return;
        }
        final MRNBundle bundle = MRNBundleManager.sharedInstance() == null ? null
                : MRNBundleManager.sharedInstance().getBundle(bundleName);
        if (!MRNBundleUtils.checkBundleAndDependency(bundle)) {
            return;
        }
        final MRNInstance instance = MRNInstanceManager.createInstance(context).getMRNInstance(bundleName);
        if (bundleName.equals(instance.currentBundleName)) {
            return;
        }
        if (instance.instanceState == MRNInstanceState.READY) {
            instance.runJsBundle(bundle);
        } else {
            instance.addInstanceEventListener(new MRNInstanceEventListener() {
                @Override
                public void onSuccess(MRNInstance readyInstance) {
                    readyInstance.runJsBundle(bundle);
                }

                @Override
                public void onError(MRNInstance failedInstance, MRNException failureMode) {
                }
            });
        }
    }
}
