/*
 * Installs MRN bundles through BundleServiceManager as one process-wide instance, and reports each
 * outcome to a per-call listener and to registered listeners. installBundle picks a path. A bundle
 * that the config says needs no download is reported as a LOCAL success at once. A bundle with a
 * diff goes through installPatchBundle and, if that fails, falls back to the whole zip0zip9
 * archive when one exists. A bundle with only zip0zip9 goes through installBundle, and anything
 * else is reported as a LEGACY failure. When the service reports success, the unzipped directory
 * is moved into the configured install directory before success is reported. The notify methods
 * share installStartTimeMap, which times downloads, and Zip0Md5Store, which keeps the zip0 md5 per
 * name and version so that uninstallBundle can find the hash later.
 */
package com.meituan.android.mrn.update;

import android.content.Context;

import com.facebook.react.log.ILogger;
import com.facebook.react.log.ReactLoggerCenter;
import com.meituan.android.mrn.config.MRNFeatureHornConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.monitor.MRNNetworkMonitor;
import com.meituan.android.mrn.monitor.metrics.MRNMetricsReporter;
import com.meituan.android.mrn.utils.DownloadFileUtil;
import com.sankuai.meituan.bundle.service.BundleServiceManager;
import com.sankuai.meituan.bundle.service.InstallOptions;
import com.sankuai.meituan.bundle.service.Options;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * createInstance must run before shareInstance. The same constant 101 is passed unchanged to
 * setUp, uninstallBundle, installPatchBundle and installBundle of BundleServiceManager.
 */
public class BundleInstaller {
    private static final String TAG = "MRNBundleInstaller";
    private BundleInstallConfig mConfig;
    private static volatile BundleInstaller sInstance = null;
    /**
     * Error code used when the service reports success but the result directory cannot be moved.
     * It is also used when no usable file arrives after the forced retry.
     */
    private static final int ERROR_CODE_COPY_FAIL = 100;
    /**
     * Listeners told about every install. Each notify method calls the per-call listener first and
     * then these in registration order. It catches and logs any throwable from each one, so one
     * failing listener does not stop the rest.
     */
    private List<BundleInstallListener> listeners = new ArrayList();
    /**
     * Start time in milliseconds, keyed by Bundle.getUniqueKey() and set by each start event. A
     * second start for the same key before the first finishes overwrites the earlier time.
     */
    private HashMap<String, Long> installStartTimeMap = new HashMap<>();

    /**
     * Checked for null before each use, since it stays unset if setup throws before it is
     * assigned.
     */
    private ILogger mLogger;

    /**
     * Throws IllegalStateException rather than creating the instance, because creation needs a
     * Context and a config.
     */
    public static BundleInstaller shareInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("BundleInstaller::createInstance() needs to be called before BundleInstaller::sharedInstance()");
        }

        return sInstance;
    }

    /**
     * Double-checked locking on the volatile sInstance lets only the first caller construct the
     * instance. The context and installConfig passed by later calls are ignored.
     */
    public static BundleInstaller createInstance(Context context, BundleInstallConfig installConfig) {
        if (sInstance == null) {
            synchronized (BundleInstaller.class) {
                if (sInstance == null) {
                    sInstance = new BundleInstaller(context, installConfig);
                }
            }
        }
        return sInstance;
    }

    /**
     * Any throwable from setup is caught here, including the IllegalArgumentException for a null
     * config. Incremental update is then switched off through MRNFeatureHornConfig and the error
     * is logged, and the object still becomes the singleton.
     */
    private BundleInstaller(Context context, BundleInstallConfig config) {
        try {
            if (config == null) {
                throw new IllegalArgumentException("installConfig can't be null");
            }

            mConfig = config;
            mLogger = ReactLoggerCenter.getCenter().getLogger();
            // Zip0Md5Store must exist before uninstallBundle or a non-local success calls its
            // sharedInstance.
            Zip0Md5Store.createInstance(context);
            Options options = new Options();
            options.timeout = mConfig.getDownloadTimeout();
            BundleServiceManager.setUp(context, 101, options);
        } catch (Throwable throwable) {
            MRNFeatureHornConfig.setIncrementalUpdate(false);
            MRNLogan.println(TAG, "初始化失败，整体降级" + throwable.getMessage());
            MRNLogan.babel("mrn_bundle_initSmartDownload_report_error", throwable);
        }
    }

    public void addBundleInstallListener(BundleInstallListener listener) {
        listeners.add(listener);
    }

    public void removeBundleInstallListener(BundleInstallListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the zip0 md5 recorded for this name and version and deletes that record, saving the
     * change. It then asks the service to uninstall by that hash alone. The hash is read before
     * the record is removed so it is not lost. Any throwable is logged and not rethrown.
     */
    public void uninstallBundle(MRNBundle bundle) {
        try {
            String hash = Zip0Md5Store.sharedInstance().getZip0Md5(bundle.name, bundle.version);
            Zip0Md5Store.sharedInstance().removeZip0Md5(bundle.name, bundle.version);
            Zip0Md5Store.sharedInstance().save();

            com.sankuai.meituan.bundle.service.BundleInfo bundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
            bundleInfo.hash = hash;
            BundleServiceManager.uninstallBundle(101, bundleInfo, null);
        } catch (Throwable throwable) {
            MRNLogan.babel("mrn_bundle_uninstallBundle_report_error", throwable);
        }
    }

    /**
     * Same as the three-argument form with no per-call listener, so only registered listeners hear
     * the result.
     */
    public void installBundle(Bundle bundle, boolean bringToFront) {
        installBundle(bundle, bringToFront, null);
    }

    /**
     * Returns silently for a null bundle. Every path sends a start event before its result. DIFF
     * and WHOLE results arrive later through the service callbacks, while LOCAL and LEGACY results
     * are sent before this method returns.
     */
    public void installBundle(final Bundle bundle, final boolean bringToFront, BundleInstallListener bundleInstallListener) {
        if (null == bundle) {
            return;
        }

        // When needDownload is false, no service call is made. A LOCAL start and a LOCAL success
        // are sent at once, with no directory and -1 for bytes, code and time.
        if (!mConfig.needDownload(bundle.bundleName, bundle.bundleVersion, bundle.isMetaType)) {
            MRNLogan.println(TAG, "bundle " + bundle.getShortBundleInfo() + " 已经存在，直接回调");

            notifyBundleInstallStartListener(BundleInstallType.LOCAL, bundle, bundleInstallListener);

            BundleInstallListener.BundleInstallSuccessEvent event = new BundleInstallListener.BundleInstallSuccessEvent(
                    bundle.bundleName, bundle.bundleVersion, null, BundleInstallType.LOCAL, -1, -1, -1);
            notifyBundleInstallSuccessListener(event, bundle, bundleInstallListener);
            return;
        }

        // The diff is tried first even when a whole archive is also present, because a failed diff
        // can still fall back to zip0zip9.
        if (bundle.hasDiff()) {
            //需要进行增量化更新
            notifyBundleInstallStartListener(BundleInstallType.DIFF, bundle, bundleInstallListener);
            installDiffBundle(bundle, bringToFront, bundleInstallListener);
        } else if (bundle.hasZip0Zip9()) {
            notifyBundleInstallStartListener(BundleInstallType.WHOLE, bundle, bundleInstallListener);
            installWholeBundle(bundle, bringToFront, bundleInstallListener);
        } else {
            //采用原来逻辑进行支持
            MRNLogan.println(TAG, String.format("开始用老逻辑安装 bundle: %s, bringToFront: %s", bundle.getShortBundleInfo(), bringToFront));
            notifyBundleInstallStartListener(BundleInstallType.LEGACY, bundle, bundleInstallListener);
            // No service call is made on this path. The fail event carries error code -1 and this
            // request's bundle, bringToFront flag and listener.
            BundleInstallListener.BundleInstallFailEvent bundleInstallFailEvent = new BundleInstallListener.BundleInstallFailEvent(
                    bundle.bundleName, bundle.bundleVersion, new BundleInstallFailError(BundleInstallType.LEGACY, -1), BundleInstallType.LEGACY);
            bundleInstallFailEvent.bundle = bundle;
            bundleInstallFailEvent.bringToFront = bringToFront;
            bundleInstallFailEvent.listener = bundleInstallListener;

            notifyBundleInstallFailListener(bundleInstallFailEvent, bundle, bundleInstallListener);
        }
    }

    /**
     * First diff attempt. forceInstall is false, so one forced retry remains.
     */
    private void installDiffBundle(final Bundle bundle, final boolean bringToFront, final BundleInstallListener bundleinstallListener) {
        installDiffBundle(bundle, bringToFront, bundleinstallListener, false);
    }

    /**
     * The patch is given by diffMd5 and diffUrl, the installed base by oldOriginMd5 and the result
     * by md5Zip0. Only the patch BundleInfo has a URL.
     */
    private void installDiffBundle(final Bundle bundle, final boolean bringToFront, final BundleInstallListener bundleinstallListener, final boolean forceInstall) {
        if (null == bundle) {
            return;
        }

        MRNLogan.println(TAG, String.format("开始增量安装 bundle: %s, bringToFront: %s", bundle.getShortBundleInfo(), bringToFront));

        // bundle.diff is used without a null check. This method is reached only after hasDiff()
        // returned true, or from its own retry.
        final Bundle.BundleDiff diff = bundle.diff;
        com.sankuai.meituan.bundle.service.BundleInfo diffBundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
        diffBundleInfo.hash = diff.diffMd5;
        diffBundleInfo.url = diff.diffUrl;

        com.sankuai.meituan.bundle.service.BundleInfo latterBundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
        latterBundleInfo.hash = bundle.md5Zip0;

        com.sankuai.meituan.bundle.service.BundleInfo formerBundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
        formerBundleInfo.hash = diff.oldOriginMd5;

        InstallOptions installOptions = new InstallOptions();
        installOptions.bringToFront = bringToFront;
        installOptions.forceInstall = forceInstall;
        // The callback can run after this method returns. Its onFailed is also called directly
        // from onBundleInstallSuccess with ERROR_CODE_COPY_FAIL, so a copy failure takes the same
        // fallback as a service error.
        BundleServiceManager.installPatchBundle(101, diffBundleInfo, latterBundleInfo, formerBundleInfo,
                installOptions, new BundleInstallBaseCallback() {
                    @Override
                    public void onFailed(int errorCode) {
                        MRNLogan.println(TAG, String.format("增量安装失败 bundle: %s, error: %s, bringToFront: %s, url: %s",
                                bundle.getShortBundleInfo(), errorCode, bringToFront, bundle.getUrl(BundleInstallType.DIFF)));

                        MRNLogan.babel("mrn_bundle_installPatchBundle_report_error", new Exception("Bundle Service Error Code:" + errorCode));
                        // Any diff failure, including a failed copy or a failed forced retry,
                        // moves on to the whole archive with forceInstall false. No new start
                        // event is sent, so the download time reported later spans both attempts.
                        // Only when no whole archive exists does a DIFF fail event go out.
                        if (bundle.hasZip0Zip9()) {
                            //如果存在全量的话，就走全量
                            installWholeBundle(bundle, bringToFront, bundleinstallListener);
                        } else {
                            BundleInstallListener.BundleInstallFailEvent fail = new BundleInstallListener.BundleInstallFailEvent(
                                    bundle.bundleName, bundle.bundleVersion, new BundleInstallFailError(BundleInstallType.DIFF, errorCode),
                                    BundleInstallType.DIFF);
                            fail.bundle = bundle;
                            fail.bringToFront = bringToFront;
                            fail.listener = bundleinstallListener;

                            notifyBundleInstallFailListener(fail, bundle, bundleinstallListener);
                        }
                    }

                    @Override
                    public void onBundleInstallSuccess(File file, long responseBytes, int responseCode, int responseTime) {
                        // renameUnzipBundleDir moves the service's unzipped output under the
                        // install directory and returns null when that fails.
                        if (file != null && file.exists()) {
                            File targetDir = renameUnzipBundleDir(file);
                            if (targetDir == null) {
                                onFailed(ERROR_CODE_COPY_FAIL);
                            } else {
                                MRNLogan.println(TAG, String.format("增量安装成功 bundle: %s, bringToFront: %s", bundle.getShortBundleInfo(), bringToFront));

                                BundleInstallListener.BundleInstallSuccessEvent success = new BundleInstallListener.BundleInstallSuccessEvent(
                                        bundle.bundleName, bundle.bundleVersion, targetDir, BundleInstallType.DIFF, responseBytes, responseCode, responseTime);

                                notifyBundleInstallSuccessListener(success, bundle, bundleinstallListener);
                            }
                        } else {
                            // Success without a usable file repeats the install once with
                            // forceInstall set, and is reported as a failure after that.
                            if (forceInstall) {
                                onFailed(ERROR_CODE_COPY_FAIL);
                            } else {
                                installDiffBundle(bundle, bringToFront, bundleinstallListener, true);
                            }
                        }
                    }

                });
    }

    /**
     * First whole-archive attempt, with forceInstall false so one forced retry remains.
     */
    private void installWholeBundle(final Bundle bundle, final boolean bringToFront, final BundleInstallListener bundleinstallListener) {
        installWholeBundle(bundle, bringToFront, bundleinstallListener, false);
    }

    /**
     * Downloads zip0zip9Url, checked against md5Zip0Zip9. md5Zip0 is the hash under which the
     * result is later recorded in Zip0Md5Store and uninstalled.
     */
    private void installWholeBundle(final Bundle bundle, final boolean bringToFront, final BundleInstallListener bundleinstallListener, final boolean forceInstall) {
        if (null == bundle) {
            return;
        }

        MRNLogan.println(TAG, String.format("开始全量安装 bundle: %s, bringToFront: %s", bundle.getShortBundleInfo(), bringToFront));

        com.sankuai.meituan.bundle.service.BundleInfo zip0zip9BundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
        zip0zip9BundleInfo.hash = bundle.md5Zip0Zip9;
        zip0zip9BundleInfo.url = bundle.zip0zip9Url;

        com.sankuai.meituan.bundle.service.BundleInfo zip0BundleInfo = new com.sankuai.meituan.bundle.service.BundleInfo();
        zip0BundleInfo.hash = bundle.md5Zip0;

        InstallOptions installOptions = new InstallOptions();
        installOptions.bringToFront = bringToFront;
        installOptions.forceInstall = forceInstall;

        BundleServiceManager.installBundle(101, zip0zip9BundleInfo, zip0BundleInfo,
                installOptions, new BundleInstallBaseCallback() {
                    // Failures here are final: there is no further fallback, so a WHOLE fail event
                    // is always sent, including for copy failures routed here.
                    @Override
                    public void onFailed(int errorCode) {
                        MRNLogan.println(TAG, String.format("全量安装失败 bundle: %s, error: %s, bringToFront: %s, url: %s",
                                bundle.getShortBundleInfo(), errorCode, bringToFront, bundle.getUrl(BundleInstallType.WHOLE)));
                        MRNLogan.babel("mrn_bundle_installWholeBundle_report_error", new Exception("Bundle Service Error Code:" + errorCode));

                        BundleInstallListener.BundleInstallFailEvent fail = new BundleInstallListener.BundleInstallFailEvent(
                                bundle.bundleName, bundle.bundleVersion, new BundleInstallFailError(BundleInstallType.WHOLE, errorCode),
                                BundleInstallType.WHOLE);
                        fail.bundle = bundle;
                        fail.bringToFront = bringToFront;
                        fail.listener = bundleinstallListener;

                        notifyBundleInstallFailListener(fail, bundle, bundleinstallListener);
                    }

                    @Override
                    public void onBundleInstallSuccess(File file, long responseBytes, int responseCode, int responseTime) {
                        // Mirrors the diff callback. A usable file is moved into place, and a null
                        // or missing file triggers the single forced retry.
                        if (file != null && file.exists()) {
                            File targetDir = renameUnzipBundleDir(file);
                            if (targetDir == null) {
                                onFailed(ERROR_CODE_COPY_FAIL);
                            } else {
                                MRNLogan.println(TAG, String.format("全量安装成功 bundle: %s, bringToFront: %s", bundle.getShortBundleInfo(), bringToFront));

                                BundleInstallListener.BundleInstallSuccessEvent success = new BundleInstallListener.BundleInstallSuccessEvent(
                                        bundle.bundleName, bundle.bundleVersion, targetDir, BundleInstallType.WHOLE, responseBytes, responseCode, responseTime);

                                notifyBundleInstallSuccessListener(success, bundle, bundleinstallListener);
                            }
                        } else {
                            // Success without a usable file repeats the install once with
                            // forceInstall set, and is reported as a failure after that.
                            if (forceInstall) {
                                onFailed(ERROR_CODE_COPY_FAIL);
                            } else {
                                installWholeBundle(bundle, bringToFront, bundleinstallListener, true);
                            }
                        }
                    }
                });
    }

    /**
     * 解压成功后，将路径重命名成bundleID的形式存储
     *
     * @param bundle 解压之后的文件夹
     * @return 根据bundleName重命名之后的文件夹路径
     */
    private File renameUnzipBundleDir(File bundle) {
        //使用bundleService解压后输出的Bundle，不带有BundleName
        if (bundle == null) {
            return null;
        }

        File targetDir = null;
        try {
            // A directory whose name lacks "rn_" is treated as a wrapper, and its single child
            // becomes the bundle directory. For example, out/ holding only rn_foo_1 becomes
            // rn_foo_1, while out/ holding two entries yields null. If listFiles returns null, the
            // exception is caught below and null is returned.
            if (!bundle.getName().contains("rn_")) {
                File[] files = bundle.listFiles();
                if (files.length == 1) {
                    bundle = files[0];
                } else {
                    //文件夹里必须只有一个bundle
                    return null;
                }
            }

            // The target keeps the source directory's name under the install directory. If the
            // target already exists, nothing is moved and the existing directory is returned.
            targetDir = new File(mConfig.getInstallDirectory(), bundle.getName());
            if (!targetDir.exists()) {
                DownloadFileUtil.renameFile(bundle, targetDir, false);
            }

            return targetDir;
        } catch (Throwable throwable) {
            //某些特殊情况下，例如当前目录已经存在相同文件夹，则会出现rename返回false的情况
            //在这种情况下，安装成功
            if (targetDir != null && targetDir.exists()) {
                return targetDir;
            }

            // Any other throwable is logged and yields null, which both callbacks turn into
            // ERROR_CODE_COPY_FAIL.
            MRNLogan.babel("mrn_bundle_renameUnzipBundleDir_report_error", throwable);
            return null;
        }
    }

    /**
     * Records the start time before calling the logger or listeners, so a listener that throws
     * cannot lose it. The logger gets the URL that matches the install type.
     */
    private void notifyBundleInstallStartListener(BundleInstallType type, Bundle bundle, BundleInstallListener bundleinstallListener) {
        installStartTimeMap.put(bundle.getUniqueKey(), System.currentTimeMillis());

        if (null != mLogger) {
            mLogger.logBundleDownloadStarting(bundle.bundleName, bundle.bundleVersion, bundle.getUrl(type));
        }

        BundleInstallListener.BundleInstallStartEvent bundleInstallStartEvent = new BundleInstallListener.BundleInstallStartEvent(
                bundle.bundleName, bundle.bundleVersion, type
        );

        if (bundleinstallListener != null) {
            try {
                bundleinstallListener.onBundleInstallStart(bundleInstallStartEvent);
            } catch (Throwable throwable) {
                MRNLogan.babel("mrn_bundle_onBundleInstallStart_report_error", throwable);
            }
        }

        if (listeners != null) {
            for (BundleInstallListener listener : listeners) {
                try {
                    listener.onBundleInstallStart(bundleInstallStartEvent);
                } catch (Throwable throwable) {
                    MRNLogan.babel("mrn_bundle_onBundleInstallStart_report_error", throwable);
                }
            }
        }
    }

    /**
     * Only non-LOCAL installs update Zip0Md5Store and report to the logger, dashboard, metrics and
     * network monitor. A LOCAL success goes straight to the listeners, and the start time its
     * start event recorded stays in the map.
     */
    private void notifyBundleInstallSuccessListener(BundleInstallListener.BundleInstallSuccessEvent event, Bundle bundle, BundleInstallListener bundleinstallListener) {
        if (bundle == null) {
            MRNLogan.println(TAG, "notifyBundleInstallSuccessListener error: bundle is null");
            return;
        }

        MRNAutoTestDownloadUtils.checkBundleInfo(!Environments.APP_ONLINE, bundle);
        MRNLogan.println("MRNLogan", String.format("mrndownloadsuc&name=%s&version=%s", bundle.bundleName, bundle.bundleVersion));

        if (event.installType != BundleInstallType.LOCAL) {
            // The md5 is saved before any listener runs, so uninstallBundle called from a listener
            // can find the hash.
            Zip0Md5Store.sharedInstance().setZip0Md5(bundle.bundleName, bundle.bundleVersion, bundle.md5Zip0);
            Zip0Md5Store.sharedInstance().save();
            final String bundleUrl = bundle.getUrl(event.installType);
            if (null != mLogger) {
                mLogger.logBundleDownloadCompleted(bundle.bundleName, bundle.bundleVersion, bundleUrl);
            }

            try {
                // type is "patch" only for DIFF, and WHOLE is tagged "zip0zip9". All reporting
                // sits in one try block, so a reporting failure is logged and listeners are still
                // notified.
                MRNDashboard.newInstance().appendBundleName(bundle.bundleName).appendBizWithBundle(bundle.bundleName)
                        .appendVersion(bundle.bundleVersion).appendTag("type", event.installType == BundleInstallType.DIFF ? "patch" : "zip0zip9")
                        .appendTag("hash", bundle.getHash(event.installType)).appendTag("errorCode", "0").sendBundleDownload(true);
                MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownload").appendParam("type", event.installType == BundleInstallType.DIFF ? "patch" : "zip0zip9")
                        .appendParam("hash", bundle.getHash(event.installType)).appendParam("errorCode", "0").sendDefault(bundle.bundleName, bundle.bundleVersion, 1.0);
                MRNNetworkMonitor.sharedInstance().reportNetworkMonitor(bundle.bundleName, bundle.getUrl(event.installType), 200, event.responseBytes, event.responseTime);

                String key = bundle.getUniqueKey();
                if (installStartTimeMap.containsKey(key)) {
                    Long startTime = installStartTimeMap.get(key);
                    if (startTime != null && startTime > 0) {
                        // Elapsed time is now minus the recorded start. For example, a start at
                        // 1000 ms and now at 4500 ms gives 3500 ms. The entry is removed only
                        // after reporting, and only when the stored time is positive.
                        long downLodeTime = System.currentTimeMillis() - startTime;
                        MRNDashboard.newInstance().sendBundleDownLoadTime(bundle.bundleName, bundle.bundleVersion, downLodeTime);
                        MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownloadTime").sendDefault(bundle.bundleName, bundle.bundleVersion, downLodeTime);
                        installStartTimeMap.remove(key);
                    }
                }
            } catch (Throwable throwable) {
                MRNLogan.babel("mrn_bundle_onBundleInstallSuccess_report_error", throwable);
            }
        }

        if (bundleinstallListener != null) {
            MRNLogan.println(TAG, String.format("强制加载回调 bundle: %s", bundle.getShortBundleInfo()));
            try {
                bundleinstallListener.onBundleInstallSuccess(event);
            } catch (Throwable throwable) {
                MRNLogan.babel("mrn_bundle_onBundleInstallSuccess_report_error", throwable);
            }
        }

        if (listeners != null) {
            for (BundleInstallListener listener : listeners) {
                try {
                    listener.onBundleInstallSuccess(event);
                } catch (Throwable throwable) {
                    MRNLogan.babel("mrn_bundle_onBundleInstallSuccess_report_error", throwable);
                }
            }
        }
    }

    /**
     * Reports the failure with value 0.0 and the event's error code, then drops the start time so
     * a later attempt is timed afresh. LEGACY events are tagged "zip0zip9", because only DIFF maps
     * to "patch". Unlike success, nothing is written to Zip0Md5Store.
     */
    private void notifyBundleInstallFailListener(BundleInstallListener.BundleInstallFailEvent event, Bundle bundle, BundleInstallListener bundleinstallListener) {
        if (bundle == null) {
            return;
        }
        try {
            // The start-time removal sits in the same try block as reporting. If reporting throws,
            // the entry stays in the map, and listeners are still notified.
            MRNDashboard.newInstance().appendBundleName(bundle.bundleName).appendBizWithBundle(bundle.bundleName)
                    .appendVersion(bundle.bundleVersion).appendTag("type", event.installType == BundleInstallType.DIFF ? "patch" : "zip0zip9")
                    .appendTag("hash", bundle.getHash(event.installType)).appendTag("errorCode", Integer.toString(event.error.getErrorCode())).sendBundleDownload(false);
            MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownload").appendParam("type", event.installType == BundleInstallType.DIFF ? "patch" : "zip0zip9")
                    .appendParam("hash", bundle.getHash(event.installType)).appendParam("errorCode", Integer.toString(event.error.getErrorCode())).sendDefault(bundle.bundleName, bundle.bundleVersion, 0.0);

            String key = bundle.getUniqueKey();
            installStartTimeMap.remove(key);
        } catch (Throwable throwable) {
            MRNLogan.babel("mrn_bundle_onBundleInstallFail_report_error", throwable);
        }

        if (bundleinstallListener != null) {
            MRNLogan.println(TAG, String.format("强制加载回调 bundle: %s", bundle.getShortBundleInfo()));
            try {
                bundleinstallListener.onBundleInstallFail(event);
            } catch (Throwable throwable) {
                MRNLogan.babel("mrn_bundle_onBundleInstallFail_report_error", throwable);
            }
        }

        if (listeners != null) {
            for (BundleInstallListener listener : listeners) {
                try {
                    listener.onBundleInstallFail(event);
                } catch (Throwable throwable) {
                    MRNLogan.babel("mrn_bundle_onBundleInstallFail_report_error", throwable);
                }
            }
        }
    }
}
