/*
 * Removes bundles that a remote config marks as revoked for the running app version. revoke
 * registers a callback under a config key, and Gson parses each update into Config. Every listed
 * bundle whose appVersions contain the current app version name goes to revokeBundle, which
 * destroys any pooled instance of that bundle. If the instance is in use, revokeBundle first waits
 * for it to report success. deleteBundle then removes the bundle's directory, and only if that
 * succeeds does it drop the stored records and the last working version.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.engine.MRNInstanceState;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.util.Arrays;
import java.util.List;

public final class RevokeUtil {

    private static Gson gson = new Gson();

    private RevokeUtil() {

    }

    public static void revoke(final Context context) {
        if (context == null) {
            return;
        }

        Horn.init(context);
        Horn.register("mrn_package_revoke_android", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // A false flag or an empty payload leaves every bundle untouched.
                if (!b) {
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    MRNLogan.i("MRNLogan", "MRNRevoke:result:" + s);
                    try {
                        Config config = gson.fromJson(s, Config.class);
                        if (config != null && config.bundles != null && config.bundles.size() > 0) {
                            for (Config.Bundle bundle : config.bundles) {
                                if (bundle != null) {
                                    List<String> appVersions = bundle.appVersions;
                                    if (appVersions != null && appVersions.size() > 0) {
                                        // When the app version name is missing, nothing is
                                        // revoked. Otherwise the match is exact list membership,
                                        // so app 10.2.0 revokes only entries that list "10.2.0".
                                        String version = "";
                                        if (AppProvider.instance() != null && !TextUtils.isEmpty(AppProvider.instance().getVersionName())) {
                                            version = AppProvider.instance().getVersionName();
                                        }
                                        if (!TextUtils.isEmpty(version) && appVersions.contains(version)) {
                                            revokeBundle(context, bundle.name, bundle.version);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        MRNLogan.babel("mrn.horn.mrn_package_revoke_android", e);
                    }
                }
            }
        });
    }

    public static void revokeBundle(Context context, final String bundleName, final String version) {
        if (context != null && context.getApplicationContext() != null
                && !TextUtils.isEmpty(bundleName)
                && !TextUtils.isEmpty(version)) {
            MRNLogan.i("MRNRevoke", "bundleName:" + bundleName + " bundleVersion:" + version);
            // Storage is created from the application context, and nothing happens unless that
            // exact name and version is stored.
            final MRNStorageManager mStorageManager = MRNStorageManager.createInstance(context.getApplicationContext());
            if (mStorageManager != null) {
                final MRNBundle bundle = mStorageManager.getBundle(bundleName, version);
                if (bundle != null) {
                    // The pooled instance is found by bundle name only, without checking its
                    // version.
                    final MRNInstance mrnInstance = MRNInstancePool.getPool().getInstance(bundleName);
                    if (mrnInstance != null) {
                        MRNLogan.i("MRNRevoke", "mrnInstance存在");
                        // An instance in the USED state is destroyed only when its success-state
                        // listener fires, and its files are deleted right after. Any other state
                        // destroys the instance and deletes its files at once.
                        if (mrnInstance.instanceState == MRNInstanceState.USED) {
                            // Destroy only after the instance in use has finished
                            mrnInstance.setOnSuccessStateChangeListener(new MRNInstance.OnSuccessStateChangeListener() {
                                @Override
                                public void onSuccessStateChange() {
                                    if (mrnInstance != null) {
                                        mrnInstance.destruct();
                                        deleteBundle(mStorageManager, bundleName, version);
                                    }
                                }
                            });
                        } else {
                            mrnInstance.destruct();
                            deleteBundle(mStorageManager, bundleName, version);
                        }
                    } else {
                        MRNLogan.i("MRNRevoke", "mrnInstance不存在");
                        deleteBundle(mStorageManager, bundleName, version);
                    }
                }
            }
        }
    }

    private static void deleteBundle(MRNStorageManager mStorageManager, String bundleName, String bundleVersion) {

        if (mStorageManager != null && !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(bundleVersion)) {
            // The record is read again at deletion time, which on the deferred path may come well
            // after revokeBundle returned.
            final MRNBundle bundle = mStorageManager.getBundle(bundleName, bundleVersion);
            if (mStorageManager != null && bundle != null && !TextUtils.isEmpty(bundle.dir)) {
                boolean deleteSuccess = MRNBundleManager.deleteBundleDir(bundle.dir);
                if (deleteSuccess) {
                    mStorageManager.removeBundles(Arrays.asList(bundle));
                    mStorageManager.clearLastWorkVersion(bundleName);
                    MRNLogan.i("MRNRevoke", "deleteBundle");
                }
            }
        }
    }


    /**
     * Mirrors the config JSON, e.g.
     * {"bundles":[{"name":"a","version":"1","appVersions":["10.2.0"]}]}; Gson fills the fields by
     * name.
     */
    private static class Config {

        public List<Config.Bundle> bundles;

        private static class Bundle {
            public String name;
            public String version;
            public List<String> appVersions;
        }
    }
}
