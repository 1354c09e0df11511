/*
 * Holds the fields of one check-update request: platform, app, app version, channel, MRN version,
 * uuid and the bundles being asked about.
 */
package com.meituan.android.mrn.update;

import java.util.List;

/**
 * desc: 检查更新请求
 */
public class MRNCheckUpdateRequest {
    public List<BundleInfo> bundles;
    public String platform;
    public String app;
    public String app_version;
    public String channel;
    public String mrn_version;
    public String uuid;


    /**
     * Keeps every argument as given, including the caller's list reference, with no null checks.
     */
    public MRNCheckUpdateRequest(String platform, String app, String app_version, String channel, String mrn_version,
                                  String uuid, List<BundleInfo> bundles) {
        this.platform = platform;
        this.app = app;
        this.app_version = app_version;
        this.channel = channel;
        this.uuid = uuid;
        this.mrn_version =  mrn_version;
        this.bundles = bundles;
    }
}
