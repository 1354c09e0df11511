package com.meituan.android.mrn.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.network.MRNApiRetrofitManager;
import com.meituan.android.mrn.utils.DigestUtil;
import com.meituan.android.mrn.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the update server which bundle versions to use (checkUpdateV3 with the installed ones),
 * downloads a bundle's zip, unzips it into the bundle folder and tells the listeners. Work runs on
 * the looper it was given.
 */
public class MRNUpdater {
    private static final String TAG = "MRNUpdater";
    private static volatile MRNUpdater sInstance;

    private final Context mContext;
    private final Handler mHandler;
    private final List<MRNDownloadListener> mDownloadListeners = new CopyOnWriteArrayList<>();
    private final List<IMRNUpdateListener> mUpdateListeners = new CopyOnWriteArrayList<>();
    private volatile IMRNCheckUpdate mCheckUpdateService;

    private MRNUpdater(Context context, Looper looper) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(looper);
    }

    public static MRNUpdater init(Context context, Looper looper) {
        if (sInstance == null) {
            synchronized (MRNUpdater.class) {
                if (sInstance == null) {
                    sInstance = new MRNUpdater(context, looper);
                }
            }
        }
        return sInstance;
    }

    public static MRNUpdater getShareInstance() {
        return sInstance;
    }

    public Looper getLooper() {
        return mHandler.getLooper();
    }

    /** Points the update checks at the current environment's server. */
    public void setCheckUpdateService() {
        mCheckUpdateService = MRNApiRetrofitManager.getRetrofit(mContext, null,
                MRNBundleEnvironment.getCurrentCheckUpdateUrl(mContext)).create(IMRNCheckUpdate.class);
    }

    /** Fetches a development server's bundle into the file. */
    public static void downloadServerBundle(String url, File file, MRNBundleDownloadCallback callback) {
        MRNBundleDownloader.getDownloader().downloadBundleFromURL(url, file, callback);
    }

    public void addMRNDownloadListener(MRNDownloadListener listener) {
        mDownloadListeners.add(listener);
    }

    public void addUpdateListener(IMRNUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public void onForeground() {
        checkUpdateAll();
    }

    public void onBackground() {
    }

    /** Fetches the update info of every installed bundle, then downloads the newer versions. */
    public void checkUpdateAll() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Bundle> bundles = fetchUpdateInfo(null);
                if (bundles != null) {
                    downloadNewer(bundles);
                }
            }
        });
    }

    public void downloadExplicitBundles(final List<Bundle> bundles) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Bundle bundle : bundles) {
                    download(bundle, null);
                }
            }
        });
    }

    /**
     * Gets one bundle: from the last update info unless forced to ask the server again. The
     * listener hears the unzip result; the download listeners hear everything.
     */
    public void updateSingleBundle(final String bundleName, final boolean force, final MRNDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = force ? null : MRNBundleConfigManager.getBundle(bundleName);
                if (bundle == null) {
                    fetchUpdateInfo(Collections.singletonList(bundleName));
                    bundle = MRNBundleConfigManager.getBundle(bundleName);
                }
                if (bundle == null) {
                    if (listener != null) {
                        listener.unZipFail(bundleName, null, "no such bundle on the update server");
                    }
                    return;
                }
                download(bundle, listener);
            }
        });
    }

    private List<BundleInfo> getLocalBundleInfo() {
        List<BundleInfo> localInfo = new ArrayList<>();
        for (MRNBundle bundle : MRNBundleManager.sharedInstance().getAllBundles()) {
            localInfo.add(new BundleInfo(bundle.name, bundle.version, null));
        }
        return localInfo;
    }

    private static boolean md5Matches(File file, String expected) {
        try {
            return TextUtils.isEmpty(expected) || DigestUtil.md5(file).equalsIgnoreCase(expected);
        } catch (IOException e) {
            return false;
        }
    }

    /** Returns the server's bundle list, or null when the check failed. */
    private List<Bundle> fetchUpdateInfo(List<String> bundleNames) {
        List<BundleInfo> localInfo = getLocalBundleInfo();
        List<BundleInfo> requested = localInfo;
        if (bundleNames != null) {
            requested = new ArrayList<>();
            for (String name : bundleNames) {
                MRNBundle local = MRNBundleManager.sharedInstance().getBundle(name);
                requested.add(new BundleInfo(name, local == null ? "" : local.version, null));
            }
        }
        try {
            // The environment's server is read for every check, so a changed setting applies at once.
            setCheckUpdateService();
            IAppProvider appProvider = AppProvider.instance();
            MRNCheckUpdateRequest request = new MRNCheckUpdateRequest("Android", appProvider.getAppName(),
                    appProvider.getVersionName(), appProvider.getChannel(), appProvider.getMRNVersion(),
                    appProvider.getUUID(), requested);
            MRNCheckUpdateResponse response = mCheckUpdateService.checkUpdate(appProvider.getAppId(),
                    new HashMap<String, String>(), request).toBlocking().first();
            List<Bundle> bundles = response == null || response.body == null || response.body.bundles == null
                    ? new ArrayList<Bundle>() : response.body.bundles;
            MRNBundleConfigManager.updateBundleList(bundles, mContext, true);
            for (IMRNUpdateListener listener : mUpdateListeners) {
                listener.onFetchUpdateInfoSuccess(false, bundles, localInfo);
            }
            return bundles;
        } catch (Throwable e) {
            MRNLogan.e(TAG, e, "check update failed");
            for (IMRNUpdateListener listener : mUpdateListeners) {
                listener.onFetchUpdateInfoFail(e);
            }
            return null;
        }
    }

    private void downloadNewer(List<Bundle> bundles) {
        for (Bundle bundle : bundles) {
            if (MRNBundleManager.sharedInstance().getBundle(bundle.bundleName, bundle.version) == null) {
                download(bundle, null);
            }
        }
    }

    private void download(final Bundle bundle, final MRNDownloadListener listener) {
        final List<MRNDownloadListener> listeners = new ArrayList<>(mDownloadListeners);
        if (listener != null) {
            listeners.add(listener);
        }
        if (TextUtils.isEmpty(bundle.url)) {
            for (MRNDownloadListener l : listeners) {
                l.onDownloadFail(bundle.bundleName, bundle.version, "bundle has no url", null);
            }
            if (listener != null) {
                listener.unZipFail(bundle.bundleName, bundle.version, "bundle has no url");
            }
            return;
        }
        for (MRNDownloadListener l : listeners) {
            l.onStartDownload(bundle.bundleName, bundle.version, bundle.url);
        }
        final File zipFile = new File(MRNStorageManager.sharedInstance().getBundleDownloadDir(),
                bundle.bundleName + "_" + bundle.version + MRNBundleManager.MRN_BUNDLE_SUFFIX);
        MRNBundleDownloader.getDownloader().downloadBundleFromURL(bundle.url, zipFile, new MRNBundleDownloadCallback() {
            @Override
            public void onSuccess(MRNUrlModel urlModel) {
                for (MRNDownloadListener l : listeners) {
                    l.onDownloadSuccess(bundle.bundleName, bundle.version, zipFile, bundle.md5Zip0, urlModel);
                }
                File unzipDir = MRNStorageManager.sharedInstance().getBundleUnZipDir();
                boolean unzipped = md5Matches(zipFile, bundle.md5)
                        && ZipUtil.unzip(zipFile, new File(unzipDir, bundle.bundleName + "_" + bundle.version));
                zipFile.delete();
                for (MRNDownloadListener l : listeners) {
                    if (unzipped) {
                        l.unZipSuccess(bundle.bundleName, bundle.version, unzipDir);
                    } else {
                        l.unZipFail(bundle.bundleName, bundle.version, "unzip failed");
                    }
                }
            }

            @Override
            public void onProgress(String status, Integer done, Integer total) {
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode) {
                MRNUrlModel urlModel = new MRNUrlModel();
                urlModel.code = errorCode;
                urlModel.errorMsg = throwable == null ? null : throwable.getMessage();
                for (MRNDownloadListener l : listeners) {
                    l.onDownloadFail(bundle.bundleName, bundle.version, urlModel.errorMsg, urlModel);
                }
                if (listener != null) {
                    listener.unZipFail(bundle.bundleName, bundle.version, urlModel.errorMsg);
                }
            }
        });
    }
}
