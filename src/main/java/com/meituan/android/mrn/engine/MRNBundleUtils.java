/*
 * Checks whether an MRNBundle can be used: checkBundle needs a non-null bundle with a name and a
 * location that is an existing regular file. checkBundleDependency applies that same test to each
 * declared dependency, looked up through MRNBundleManager. checkBundleAndDependency only looks at
 * dependencies when the bundle itself passes, and each failing branch logs its own MRNLogan
 * message.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.utils.BundleUtils;

import java.io.File;
import java.util.List;

public class MRNBundleUtils {

    public static boolean checkBundleAndDependency(MRNBundle bundle) {
        return checkBundle(bundle) && checkBundleDependency(bundle);
    }

    /**
     * 检查 bundle 信息完整且 bundle 文件存在
     */
    public static boolean checkBundle(MRNBundle bundle) {
        if (bundle == null
                || TextUtils.isEmpty(bundle.name)
                || TextUtils.isEmpty(bundle.location)) {
            MRNLogan.i("MRNLogan", "checkBundle mrnBundle is null");
            return false;
        }
        File f = new File(bundle.location);
        // A location that points to a directory fails here, even though the path exists.
        if (!f.isFile() || !f.exists()) {
            MRNLogan.i("MRNLogan", "checkBundle bundle is not a file or not exists ");
            return false;
        }

        return true;
    }

    static boolean checkBundleDependency(MRNBundle bundle) {
        if (bundle == null) {
            return false;
        } else {
            List<MRNBundle.MRNBundleDependency> dependencies = bundle.dependencies;
            // With a null dependency list the bundle has nothing to satisfy, so it passes, and an
            // empty list also reaches the final true.
            if (dependencies == null) {
                return true;
            }

            for (MRNBundle.MRNBundleDependency dependency : dependencies) {
                if (dependency == null
                        || TextUtils.isEmpty(dependency.name)
                        || TextUtils.isEmpty(dependency.version)) {
                    MRNLogan.i("MRNLogan", "checkBundleDependency step1");
                    return false;
                }

                // The exact required version is tried first; if it is missing or fails
                // checkBundle, the bundle returned by getBundle(name) is accepted instead when
                // compareBundleVersion gives >= 0, so a dependency on 1.2.0 is met by a valid
                // installed 1.3.0.
                if (!checkBundle(MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version))) {
                    MRNLogan.i("MRNLogan", "checkBundleDependency step2");
                    MRNBundle latestBundle = MRNBundleManager.sharedInstance().getBundle(dependency.name);
                    if (checkBundle(latestBundle) && BundleUtils.compareBundleVersion(latestBundle.version, dependency.version) >= 0) {
                        continue;
                    } else {
                        MRNLogan.i("MRNLogan", "checkBundleDependency step3");
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
