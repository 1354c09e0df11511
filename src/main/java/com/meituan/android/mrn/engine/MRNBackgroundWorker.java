/*
 * Runs bundle update work on a background-priority thread. Once started, it builds a handler and
 * the updater on its own looper and wires listeners for downloads, installs, update-info fetches
 * and foreground/background switches. Download and unzip callbacks report each outcome to
 * dashboards, metrics and logs, and time each download by bundle name and version. Unzipped and
 * installed bundles go into the bundle manager. After each update-info fetch, local bundles judged
 * obsolete are revoked, with a reason code reported for most decisions. The handler's first
 * message initialises the bundle manager, and a full update check runs once business
 * initialisation has happened.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.MRNFeatureHornConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.monitor.metrics.MRNMetricsReporter;
import com.meituan.android.mrn.update.Bundle;
import com.meituan.android.mrn.update.BundleInfo;
import com.meituan.android.mrn.update.BundleInstallListener;
import com.meituan.android.mrn.update.BundleInstaller;
import com.meituan.android.mrn.update.IMRNUpdateListener;
import com.meituan.android.mrn.update.MRNDownloadListener;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.update.MRNUrlModel;
import com.meituan.android.mrn.utils.AppStateSwitchUtil;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.RevokeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * mrn 更新工作, 一般是异步任务, 与页面无强关系
 */
public class MRNBackgroundWorker extends HandlerThread {

    /**
     * Passed as the fourth argument of every pv report made by reportMonitor.
     */
    private static final int HTTPS = 8;

    private Context mContext;

    /**
     * Static, so the updater set by the latest start() is shared by all instances, and the
     * anonymous listeners below read it when they fire.
     */
    private static MRNUpdater mrnUpdater;
    private ReactBackgroundHandler backgroundHandler;

    public MRNBackgroundWorker(Context context) {
        super("MRNBackgroundWorker", Process.THREAD_PRIORITY_BACKGROUND);
        mContext = context.getApplicationContext();
    }

    @Override
    public synchronized void start() {
        // super.start() must come first, because getLooper() below waits until this thread has
        // created its looper, and both the handler and the updater need that looper.
        super.start();

        if (mContext == null) {
            // With no context nothing can be wired, so the thread is stopped right after starting.
            quit();
            return;
        }

        MRNLogan.i("MRNBackgroundWorker", "MRNBackgroundWorker start");

        backgroundHandler = new ReactBackgroundHandler(mContext, getLooper());
        // The updater is created with this thread's looper and must exist before the listeners
        // below are added to it.
        mrnUpdater = MRNUpdater.init(mContext, getLooper());
        mrnUpdater.setCheckUpdateService();

        mrnUpdater.addMRNDownloadListener(backgroundHandler);

        BundleInstaller.shareInstance().addBundleInstallListener(new BundleInstallListener() {
            @Override
            public void onBundleInstallStart(BundleInstallListener.BundleInstallStartEvent event) {

            }

            @Override
            public void onBundleInstallSuccess(BundleInstallListener.BundleInstallSuccessEvent event) {

                MRNLogan.i("MRNLogan", String.format("onBundleInstallSuccess name=%s version=%s",
                        event.bundleName, event.bundleVersion));

                // Each bundle that BundleInstaller installs is handed to the bundle manager from
                // its install directory; start and fail events are ignored.
                MRNBundleManager.sharedInstance().installBundleFromFile(event.bundleDir);

            }

            @Override
            public void onBundleInstallFail(BundleInstallListener.BundleInstallFailEvent event) {

            }
        });

        mrnUpdater.addUpdateListener(updateListener);

        // Forwards app foreground/background switches to the updater; this listener is registered
        // again on every start() call.
        AppStateSwitchUtil.getInstance().addListener(new AppStateSwitchUtil.OnAppStateSwitchListener() {
            @Override
            public void onForeground() {
                mrnUpdater.onForeground();
            }

            @Override
            public void onBackground() {
                mrnUpdater.onBackground();
            }
        });
        // Posts MESSAGE_DO_INIT, so the bundle manager's init runs on this worker thread rather
        // than on the caller's thread.
        backgroundHandler.start();


        // The full update check waits until the bundle manager reports that business
        // initialisation has happened.
        MRNBundleManager.sharedInstance().executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                mrnUpdater.checkUpdateAll();
            }
        });
    }

    @Deprecated
    private static class ReactBackgroundHandler extends Handler implements MRNDownloadListener {

        private static final int MESSAGE_DO_INIT = 1;

        //显示加载时间
        private HashMap<String, Long> loadTimeMap = new HashMap<>();

        private Context mContext;
        /**
         * Created lazily on the first report and reused afterwards.
         */
        private BaseMonitorService monitorService;

        public ReactBackgroundHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_DO_INIT:
                    MRNBundleManager.sharedInstance().init();
                    break;
            }
        }


        public void start() {
            sendEmptyMessage(MESSAGE_DO_INIT);
        }

        private void reportMonitor(String bundleName, String version, MRNUrlModel mrnUrlModel) {

            // A null model leaves nothing to report, so onDownloadFail without a model sends no
            // pv.
            if (mContext == null || mrnUrlModel == null) {
                return;
            }

            if (monitorService == null) {
                IAppProvider appProvider = AppProvider.instance();
                // Without a provider, the app id falls back to 10 and the union id to an empty
                // string. Both are captured once, when the service is built, so later provider
                // changes are not seen.
                int appId = appProvider != null ? appProvider.getAppId() : 10;
                String unionid = appProvider != null ? appProvider.getUUID() : "";
                monitorService = new BaseMonitorService(mContext, appId) {
                    @Override
                    protected String getUnionid() {
                        return unionid;
                    }
                };
            }
            // The pv command is formatted as "first_second" from the first two arguments, with the
            // response code, byte count and response time taken from the URL model.
            monitorService.pv(0L,
                    String.format("%s_%s", bundleName, version),
                    0,
                    HTTPS,
                    mrnUrlModel.code,
                    0,
                    mrnUrlModel.responseBytes,
                    mrnUrlModel.responseTime);
        }

        @Override
        public void onStartDownload(String bundleName, String version, String url) {
            // For example, bundle "foo" version "1.2" gives key "foo_1.2", which onDownloadSuccess
            // uses to find the start time.
            String key = String.format("%s_%s", bundleName, version);
            loadTimeMap.put(key, System.currentTimeMillis());
        }

        @Override
        public void onDownloadSuccess(String bundleName, String version, File file, String url, MRNUrlModel mrnUrlModel) {

            // Everything sits in one try, so a failing reporter is logged to babel and no
            // Throwable propagates into the updater's callback.
            try {

                MRNDashboard.newInstance()
                        .appendBundleName(bundleName)
                        .appendBizWithBundle(bundleName)
                        .appendVersion(version)
                        .sendBundleDownload(true);

                MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownload").sendDefault(bundleName, version, 1.0);
                MRNLogan.i("MRNLogan", String.format("mrndownloadsuc&name=%s&version=%s", bundleName, version));

                String key = String.format("%s_%s", bundleName, version);
                reportMonitor(bundleName, url, mrnUrlModel);
                if (loadTimeMap.containsKey(key)) {
                    long st = loadTimeMap.get(key);
                    // A start time of 0 or below is not used, and the entry then stays in the map.
                    if (st > 0) {
                        // Example: a start at 1,000 ms and a finish at 4,500 ms give a duration of
                        // 3,500 ms, which is sent to both the dashboard and metrics.
                        long duration = System.currentTimeMillis() - st;

                        MRNDashboard.newInstance().sendBundleDownLoadTime(bundleName, version, duration);
                        MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownloadTime").sendDefault(bundleName, version, duration);
                        loadTimeMap.remove(key);
                    }
                }
            } catch (Throwable t) {
                MRNLogan.babel("mrn_bundle_onDownloadSuccess_report_error", t);
            }
        }

        @Override
        public void unZipSuccess(String bundleName, String version, File unzipFile) {

            MRNDashboard.newInstance()
                    .appendBundleName(bundleName)
                    .appendBizWithBundle(bundleName)
                    .appendVersion(version)
                    .sendBundleUnZip(true);

            MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleUnzip").sendDefault(bundleName, version, 1.0);
            MRNLogan.i("MRNLogan", String.format("mrnunzipsuc&name=%s&version=%s", bundleName, version));

            // The bundle is installed from a child directory named name_version; for bundle foo
            // version 1.2 that is unzipFile/foo_1.2.
            File file = new File(unzipFile, bundleName + "_" + version);

            MRNBundleManager.sharedInstance().installBundleFromFile(file);
        }

        @Override
        public void onDownloadFail(String bundleName, String version, String url, MRNUrlModel mrnUrlModel) {
            MRNDashboard.newInstance()
                    .appendBundleName(bundleName)
                    .appendBizWithBundle(bundleName)
                    .appendVersion(version)
                    .sendBundleDownload(false);
            // A failure is sent as 0.0, against the 1.0 sent on success for the same metric.
            MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleDownload").sendDefault(bundleName, version, 0.0);
            if (mrnUrlModel != null) {
                // The error message is included only when a model is present.
                MRNLogan.i("MRNLogan", String.format("mrndownloadfail&name=%s&version=%s&errorMsg=%s", bundleName, version, mrnUrlModel.errorMsg));
            } else {
                MRNLogan.i("MRNLogan", String.format("mrndownloadfail&name=%s&version=%s", bundleName, version));
            }
            reportMonitor(bundleName, url, mrnUrlModel);
        }

        @Override
        public void unZipFail(String msg, String bundleName, String version) {

            MRNDashboard.newInstance()
                    .appendBundleName(bundleName)
                    .appendBizWithBundle(bundleName)
                    .appendVersion(version)
                    .sendBundleUnZip(false);
            MRNMetricsReporter.getInstance("custom.aggregation.MRNBundleUnzip").sendDefault(bundleName, version, 0.0);
            MRNLogan.i("MRNLogan", String.format("mrnunzipfail&name=%s&version=%s&errorMsg=%s", bundleName, version, msg));
        }
    }

    /**
     * Runs after each update-info fetch and reads the enclosing worker's mContext when it revokes
     * bundles.
     */
    private IMRNUpdateListener updateListener = new IMRNUpdateListener() {
        // 00: 无错误  01: 不可删除  02: 被锁定  03:当前使用的最新版本
        private static final int REASON_CODE_SUCCESS = 0;
        private static final int REASON_CODE_BASE = 1;
        private static final int REASON_CODE_LOCK = 2;
        private static final int REASON_CODE_PRESET = 3;

        @Override
        public void onFetchUpdateInfoSuccess(boolean showError, List<Bundle> bundles, List<BundleInfo> localInfoList) {
            // Deletion is gated by a feature switch, and with no local bundles there is nothing to
            // examine.
            if (!MRNFeatureHornConfig.enableDeleteBundle() ||
                    localInfoList == null ||
                    localInfoList.size() == 0) {
                return;
            }
            for (BundleInfo localInfo : localInfoList) {
                if (shouldDelete(bundles, localInfo)) {
                    // A deletion is reported with code 0 before the bundle is revoked.
                    MRNDashboard.newInstance().sendBundleDelete(localInfo.id, localInfo.version, REASON_CODE_SUCCESS, true);
                    RevokeUtil.revokeBundle(mContext, localInfo.id, localInfo.version);
                }
            }
        }

        private boolean shouldDelete(List<Bundle> bundles, BundleInfo localInfo) {
            // Checks run in this order. Base bundles are kept (code 1), and bundles missing from
            // storage or locked are kept (code 2). Non-preset bundles are deleted. Preset bundles
            // are deleted when a newer default or a newer server version exists, and are otherwise
            // kept (code 3).
            if (localInfo == null
                    || "rn_mrn_base".equals(localInfo.id)
                    || "rn_mrn_common".equals(localInfo.id)
                    || "rn_mrn_fake-app".equals(localInfo.id)
                    ) {  // 基础bundle与不存在的bundle不删除
                // A null entry is skipped without any report.
                if (localInfo != null) {
                    MRNDashboard.newInstance().sendBundleDelete(localInfo.id, localInfo.version, REASON_CODE_BASE, true);
                }
                return false;
            }
            MRNBundle currentInfo = MRNStorageManager.sharedInstance().getBundle(localInfo.id, localInfo.version);
            // Locked bundles are kept in every environment, online included.
            if (currentInfo == null || currentInfo.isLocked) {
                // 当前没有上报 或者 当前版本被 lock
                MRNDashboard.newInstance().sendBundleDelete(localInfo.id, localInfo.version, REASON_CODE_LOCK, true);
                return false;
            }

            // For a bundle not shipped in assets, passing the earlier checks is enough to delete
            // it.
            if (!MRNBundleManager.sharedInstance().isAssetsBundle(localInfo.id, localInfo.version)) {
                return true; // 本地的bundle非preset的，说明localInfo有用，可以删除
            }

            // Example: a default bundle at 1.3 and a local preset at 1.2 compare greater than 0,
            // so the preset copy is deleted.
            MRNBundle defaultBundle = MRNStorageManager.sharedInstance().getBundle(localInfo.id);
            if (defaultBundle != null &&
                    BundleUtils.compareBundleVersion(defaultBundle.version, localInfo.version) > 0) {
                return true; // 本地的bundle比preset新，localInfo可以删除
            }

            if (bundles != null) {
                // Only the first server entry with a matching name is compared; if it is not
                // newer, the loop stops and the bundle falls through to being kept.
                for (Bundle serverBundle : bundles) { // 本地存在你的bundle进行比较
                    if (TextUtils.equals(serverBundle.bundleName, localInfo.id)) {
                        if (BundleUtils.compareBundleVersion(serverBundle.version, localInfo.version) > 0) {
                            return true;
                        } else {
                            break;
                        }
                    }
                }
            }

            // Reached when a preset bundle has neither a newer default nor a newer server version.
            MRNDashboard.newInstance().sendBundleDelete(localInfo.id, localInfo.version, REASON_CODE_PRESET, true);
            return false;
        }

        @Override
        public void onFetchUpdateInfoFail(Throwable throwable) {

        }
    };
}
