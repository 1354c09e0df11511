package com.meituan.android.mrn.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Installed bundles: the preset ones shipped in the APK assets (folder "mrn" under the
 * environment's asset prefix, files NAME_VERSION.zip) are unzipped on init, downloaded ones are
 * installed from their unzipped folders.
 */
public class MRNBundleManager {
    public static final String MRN_BUNDLE_SUFFIX = ".zip";
    private static final String TAG = "MRNBundleManager";
    private static final String ASSETS_BUNDLE_DIR = "mrn";
    private static volatile MRNBundleManager sInstance;

    private final Context mContext;
    private final MRNStorageManager mStorageManager;
    private final List<Runnable> mPendingTasks = new ArrayList<>();
    private volatile boolean mInitialized;

    private MRNBundleManager(Context context) {
        mContext = context;
        mStorageManager = MRNStorageManager.createInstance(context);
    }

    public static MRNBundleManager createInstance(Context context) {
        if (sInstance == null) {
            synchronized (MRNBundleManager.class) {
                if (sInstance == null) {
                    sInstance = new MRNBundleManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static MRNBundleManager sharedInstance() {
        return sInstance;
    }

    /** Unzips the preset bundles not installed yet, indexes every installed bundle, then runs the waiting tasks. */
    public void init() {
        List<Runnable> tasks;
        synchronized (this) {
            installAssetsBundles();
            mStorageManager.loadAllBundles();
            mInitialized = true;
            tasks = new ArrayList<>(mPendingTasks);
            mPendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private String getAssetsBundleDir() {
        return MRNBundleEnvironment.getBundleEnvPrefixPath(mContext) + ASSETS_BUNDLE_DIR;
    }

    public List<String> getPresetBundleInfo() throws IOException {
        List<String> names = new ArrayList<>();
        String[] files = mContext.getAssets().list(getAssetsBundleDir());
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(MRN_BUNDLE_SUFFIX)) {
                    names.add(file.substring(0, file.length() - MRN_BUNDLE_SUFFIX.length()));
                }
            }
        }
        return names;
    }

    private void installAssetsBundles() {
        try {
            List<String> installed = new ArrayList<>(Arrays.asList(TextUtils.split(
                    MRNCIPStorageCenter.getString(mContext, MRNCIPStorageCenter.KEY_ASSETS_BUNDLE_INFO, ""), ",")));
            for (String bundleInfo : getPresetBundleInfo()) {
                File target = new File(mStorageManager.getBundleUnZipDir(), bundleInfo);
                if (installed.contains(bundleInfo) && target.isDirectory()) {
                    continue;
                }
                try (InputStream in = mContext.getAssets().open(getAssetsBundleDir() + "/" + bundleInfo + MRN_BUNDLE_SUFFIX)) {
                    if (ZipUtil.unzip(in, target)) {
                        installed.add(bundleInfo);
                    }
                }
            }
            MRNCIPStorageCenter.setString(mContext, MRNCIPStorageCenter.KEY_ASSETS_BUNDLE_INFO, TextUtils.join(",", installed));
        } catch (IOException e) {
            MRNLogan.babel("mrn_install_assets_bundles_error", e);
        }
    }

    public boolean isAssetsBundle(String name, String version) {
        try {
            return getPresetBundleInfo().contains(name + "_" + version);
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the task once the bundles are indexed: now if they are, else at the end of init. */
    public void executeWhenBaseInitialized(Runnable runnable) {
        synchronized (this) {
            if (!mInitialized) {
                mPendingTasks.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public void executeWhenBusinessInitialized(Runnable runnable) {
        executeWhenBaseInitialized(runnable);
    }

    public MRNBundle getBundle(String name) {
        return mStorageManager.getBundle(name);
    }

    /** The installed bundle of that name with the highest version (what getBundle(name) gives). */
    public MRNBundle getHighestBundle(String name) {
        return getBundle(name);
    }

    public MRNBundle getBundle(String name, String version) {
        return mStorageManager.getBundle(name, version);
    }

    public List<MRNBundle> getAllBundles() {
        return mStorageManager.getAllBundles();
    }

    /** Indexes an unzipped bundle folder; returns the bundle, or null when the folder holds none. */
    public MRNBundle installBundleFromFile(File bundleDir) {
        MRNBundle bundle = MRNBundle.fromFile(bundleDir);
        mStorageManager.addBundle(bundle);
        return bundle;
    }

    /**
     * Installs a bundle zip the user picked (NAME_VERSION.zip): unzips it into the bundle folder and
     * indexes it. Returns the bundle's folder, or null when the zip holds no bundle.
     */
    public String installBundleFromSdCard(Uri uri) throws IOException {
        String fileName = uri.getLastPathSegment();
        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(':')) + 1);
        if (fileName.endsWith(MRN_BUNDLE_SUFFIX)) {
            fileName = fileName.substring(0, fileName.length() - MRN_BUNDLE_SUFFIX.length());
        }
        File target = new File(mStorageManager.getBundleUnZipDir(), fileName);
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            if (in == null || !ZipUtil.unzip(in, target)) {
                return null;
            }
        }
        return installBundleFromFile(target) != null ? target.getAbsolutePath() : null;
    }

    /** Locks (or unlocks) an installed version, so the clean-up of old bundles keeps it. */
    public void lockSpecifiedBundle(String name, String version, boolean needLock) {
        MRNBundle bundle = getBundle(name, version);
        if (bundle == null) {
            throw new IllegalArgumentException("bundle " + name + "_" + version + " is not installed");
        }
        bundle.isLocked = needLock;
    }

    public void deleteBundle(MRNBundle bundle) {
        if (bundle == null) {
            return;
        }
        mStorageManager.removeBundles(Collections.singletonList(bundle));
        deleteBundleDir(bundle.dir);
    }

    public static boolean deleteBundleDir(String dir) {
        return !TextUtils.isEmpty(dir) && deleteRecursively(new File(dir));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
