/*
 * Finds a skeleton placeholder file inside the highest stored version of a bundle and wraps it in
 * a full-screen skeleton view. createSkeletonView takes the file and bundle names from the MRN
 * URL, and getSkeletonFileFromBundle obtains a bundle manager. The private lookup trims the name
 * and keeps the result inside the bundle directory.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.android.mrn.component.skeleton.MrnSkeletonDrawerView;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.router.MRNURL;

import java.io.File;
import java.io.IOException;

public final class SkeletonUtil {


    private SkeletonUtil() {

    }

    public static File getSkeletonFileFromBundle(Context context, String bundleName, String skeletonFileName) {
        MRNBundleManager mBundleManager;
        try {
            // Uses the shared bundle manager when possible; if getting it throws, a manager is
            // created from the application context instead.
            mBundleManager = MRNBundleManager.sharedInstance();
        } catch (Exception e) {
            mBundleManager = MRNBundleManager.createInstance(context.getApplicationContext());
        }

        return _getSkeletonFileFromBundle(mBundleManager, bundleName, skeletonFileName);
    }

    private static File _getSkeletonFileFromBundle(MRNBundleManager mBundleManager, String bundleName, String skeletonFileName) {
        if (mBundleManager != null) {
            final MRNBundle mrnBundle = mBundleManager.getHighestBundle(bundleName);
            if (mrnBundle != null) {
                // Only the part after the last '$' is the file name
                if (skeletonFileName.contains("$")) {
                    String[] strings = skeletonFileName.split("\\$");
                    skeletonFileName = strings[strings.length - 1];
                }
                File mSkeletonFile = new File(mrnBundle.dir + File.separator + skeletonFileName);
                // Returns the file only if its canonical path lies inside the bundle directory and
                // it is an existing regular file; otherwise the result is null.
                if (isInsideDir(new File(String.valueOf(mrnBundle.dir)), mSkeletonFile)
                        && mSkeletonFile.exists() && mSkeletonFile.isFile()) {
                    return mSkeletonFile;
                }
            }
        }
        return null;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/b10/x from counting as inside
            // /data/b1.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static MrnSkeletonDrawerView createSkeletonView(Context context, MRNURL mrnurl) {
        MrnSkeletonDrawerView mrnSkeletonDrawerView = null;
        if (mrnurl != null) {
            String skeletonFileName = mrnurl.getSkeletonFileName();
            if (!TextUtils.isEmpty(skeletonFileName)) {
                String assetName = mrnurl.getMetaName();
                if (!TextUtils.isEmpty(assetName)) {
                    File mSkeletonFile = SkeletonUtil.getSkeletonFileFromBundle(context, assetName, skeletonFileName);
                    // The view is built even when no file was found, in which case it gets a null
                    // file, and it keeps the unsplit skeleton name.
                    mrnSkeletonDrawerView = new MrnSkeletonDrawerView(context, skeletonFileName, mSkeletonFile);
                    mrnSkeletonDrawerView.setBackgroundColor(Color.parseColor("#fefefe"));
                    mrnSkeletonDrawerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        return mrnSkeletonDrawerView;
    }

}
