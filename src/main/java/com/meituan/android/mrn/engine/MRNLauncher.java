package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;

import com.facebook.react.log.ILogger;
import com.facebook.react.log.ReactLoggerCenter;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.router.MRNActivityInfoManager;
import com.meituan.android.mrn.update.BundleInstallConfig;
import com.meituan.android.mrn.update.BundleInstaller;
import com.meituan.android.mrn.utils.AppStateSwitchUtil;

import java.io.File;

/**
 * Starts MRN once per process: the host's app provider and logger, the bundle and instance
 * managers, and the background worker that indexes the bundles and checks for updates.
 */
public class MRNLauncher {
    private static final int DOWNLOAD_TIMEOUT_MS = 20 * 1000;
    private static volatile boolean sCreateInit;

    private final Context mContext;
    private IAppProvider mAppProvider;
    private ILogger mLogger;

    private MRNLauncher(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MRNLauncher createInstance(Context context) {
        return new MRNLauncher(context);
    }

    public static boolean isCreateInit() {
        return sCreateInit;
    }

    public MRNLauncher setAppProvider(IAppProvider appProvider) {
        mAppProvider = appProvider;
        return this;
    }

    public MRNLauncher setLogger(ILogger logger) {
        mLogger = logger;
        return this;
    }

    /** Returns false when MRN was already started. */
    public boolean launch() {
        synchronized (MRNLauncher.class) {
            if (sCreateInit) {
                return false;
            }
            sCreateInit = true;
        }
        if (mAppProvider != null) {
            MRNStrategyManager.sharedInstance().setAppProvider(mAppProvider);
        }
        if (mLogger != null) {
            ReactLoggerCenter.getCenter().setLogger(mLogger);
        }
        AppStateSwitchUtil.getInstance().register((Application) mContext);
        MRNActivityInfoManager.INSTANCE.register((Application) mContext);
        MRNBundleManager.createInstance(mContext);
        MRNInstanceManager.createInstance(mContext);
        BundleInstaller.createInstance(mContext, new BundleInstallConfig() {
            @Override
            public File getInstallDirectory() {
                return MRNStorageManager.sharedInstance().getBundleUnZipDir();
            }

            @Override
            public boolean needDownload(String bundleId, String bundleVersion, boolean metaType) {
                return MRNBundleManager.sharedInstance().getBundle(bundleId, bundleVersion) == null;
            }

            @Override
            public int getDownloadTimeout() {
                return DOWNLOAD_TIMEOUT_MS;
            }
        });
        new MRNBackgroundWorker(mContext).start();
        return true;
    }
}
