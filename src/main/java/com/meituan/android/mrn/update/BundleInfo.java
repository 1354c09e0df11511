/*
 * Immutable record of a bundle id, version and meta list, with the zip0 md5 read once from the
 * shared store at construction.
 */
package com.meituan.android.mrn.update;

import com.meituan.android.mrn.monitor.MRNLogan;

import java.util.List;

public class BundleInfo {
    public final String id;
    public final String version;
    public final List<MetaBundleInfo> meta;
    public final String zip0Md5;

    public BundleInfo(String id, String version, List<MetaBundleInfo> meta) {
        this.id = id;
        this.version = version;
        this.meta = meta;
        String zip0Md5 = null;
        // Any lookup exception is logged and swallowed, so construction does not fail here and
        // zip0Md5 stays null.
        try {
            zip0Md5 = Zip0Md5Store.sharedInstance().getZip0Md5(id, version);
        } catch (Exception e) {
            MRNLogan.babel("mrn_bundle_getZip0Md5_report_error", e);
        }
        this.zip0Md5 = zip0Md5;
    }
}
