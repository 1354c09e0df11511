/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: the storage service; it holds the settings and the credentials\n * provider, and objects go to the stand-in API server (system property pipi.api.server) under cos/<bucket>/<key>.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The address of an object. */
    public String getObjectUrl(String bucket, String cosPath) {
        String base = System.getProperty("pipi.api.server", "");
        return base + (base.endsWith("/") ? "" : "/") + "cos/" + bucket + "/" + cosPath.replaceAll("^/+", "");
    }
}
