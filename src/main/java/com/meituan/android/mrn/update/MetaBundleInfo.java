/*
 * Pairs a bundle name with its version and looks up that bundle's zip0 MD5 once, when constructed.
 */
package com.meituan.android.mrn.update;

import com.meituan.android.mrn.monitor.MRNLogan;

/**
 * desc:资源信息
 */
public class MetaBundleInfo {
    public final String bundleName;
    public final String version;
    public final String bundleVersion;
    public final String zip0Md5;

    public MetaBundleInfo(String bundleName, String version) {
        this.bundleName = bundleName;
        this.version = version;
        // bundleVersion always holds the same value as version.
        this.bundleVersion = this.version;

        String zip0Md5 = null;
        try{
            // Fails with IllegalStateException if Zip0Md5Store.createInstance has not run; that
            // and any other error are logged, and zip0Md5 stays null.
            zip0Md5 = Zip0Md5Store.sharedInstance().getZip0Md5(bundleName,version);
        }catch (Exception e){
            MRNLogan.babel("mrn_bundle_getZip0Md5_report_error",e);
        }
        this.zip0Md5 = zip0Md5;
    }
}
