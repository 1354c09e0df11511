package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundle folders on disk: downloads go to files/mrn/download, unzipped bundles live in
 * files/mrn/assets/NAME_VERSION. Keeps the index of installed bundles by name.
 */
public class MRNStorageManager {
    private static volatile MRNStorageManager sInstance;

    private final File mBundleDownloadDir;
    private final File mBundleUnZipDir;
    private final Map<String, List<MRNBundle>> mBundles = new HashMap<>();

    private MRNStorageManager(Context context) {
        File baseDir = new File(context.getFilesDir(), "mrn");
        mBundleDownloadDir = new File(baseDir, "download");
        mBundleUnZipDir = new File(baseDir, "assets");
    }

    public static MRNStorageManager createInstance(Context context) {
        if (sInstance == null) {
            synchronized (MRNStorageManager.class) {
                if (sInstance == null) {
                    sInstance = new MRNStorageManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static MRNStorageManager sharedInstance() {
        return sInstance;
    }

    public File getBundleDownloadDir() {
        mBundleDownloadDir.mkdirs();
        return mBundleDownloadDir;
    }

    public File getBundleUnZipDir() {
        mBundleUnZipDir.mkdirs();
        return mBundleUnZipDir;
    }

    /** Reads every installed bundle folder into the index. */
    public synchronized void loadAllBundles() {
        mBundles.clear();
        File[] dirs = getBundleUnZipDir().listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            addBundle(MRNBundle.fromFile(dir));
        }
    }

    public synchronized void addBundle(MRNBundle bundle) {
        if (bundle == null) {
            return;
        }
        List<MRNBundle> list = mBundles.get(bundle.name);
        if (list == null) {
            list = new ArrayList<>();
            mBundles.put(bundle.name, list);
        }
        list.remove(bundle);
        list.add(bundle);
    }

    public synchronized void removeBundles(List<MRNBundle> bundles) {
        for (MRNBundle bundle : bundles) {
            List<MRNBundle> list = mBundles.get(bundle.name);
            if (list != null) {
                list.remove(bundle);
            }
        }
    }

    /** Deletes every installed bundle and download; the next init unzips the preset bundles again. */
    public synchronized void clearAllBundles() {
        mBundles.clear();
        FileUtil.deleteDirectory(getBundleUnZipDir());
        FileUtil.deleteDirectory(getBundleDownloadDir());
    }

    /** Deletes the leftovers: downloaded zips and bundle folders that hold no bundle. */
    public synchronized void cleanAllGarbage() {
        FileUtil.deleteDirectory(getBundleDownloadDir());
        File[] dirs = getBundleUnZipDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (MRNBundle.fromFile(dir) == null) {
                    FileUtil.deleteDirectory(dir);
                }
            }
        }
    }

    /** No version is pinned as the last working one on this host, so there is nothing to clear. */
    public void clearLastWorkVersion(String bundleName) {
    }

    /** The highest installed version of the bundle, or null. */
    public synchronized MRNBundle getBundle(String name) {
        List<MRNBundle> list = mBundles.get(name);
        MRNBundle highest = null;
        if (list != null) {
            for (MRNBundle bundle : list) {
                if (highest == null || BundleUtils.compareBundleVersion(bundle.version, highest.version) > 0) {
                    highest = bundle;
                }
            }
        }
        return highest;
    }

    public synchronized MRNBundle getBundle(String name, String version) {
        List<MRNBundle> list = mBundles.get(name);
        if (list != null) {
            for (MRNBundle bundle : list) {
                if (version != null && version.equals(bundle.version)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    public synchronized List<MRNBundle> getAllBundles() {
        List<MRNBundle> all = new ArrayList<>();
        for (List<MRNBundle> list : mBundles.values()) {
            all.addAll(list);
        }
        return all;
    }
}
