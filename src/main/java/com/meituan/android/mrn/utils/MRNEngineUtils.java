/*
 * Finds the pooled MRNInstance whose React instance manager currently holds the given context,
 * compared by identity. Returns null when none matches, the context is null or the scan throws.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;

public class MRNEngineUtils {

    public static MRNInstance getCurrentMRNInstance(ReactApplicationContext reactApplicationContext) {
        if (reactApplicationContext == null) {
            return null;
        }
        try {
            // Entries with no manager are skipped rather than failing the scan.
            for (MRNInstance instance : MRNInstancePool.getPool().getQueue()) {
                if (instance != null && instance.getReactInstanceManager() != null
                        && instance.getReactInstanceManager().getCurrentReactContext() == reactApplicationContext) {
                    return instance;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
