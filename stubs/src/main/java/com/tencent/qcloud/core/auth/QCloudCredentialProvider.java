/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: hands out the credentials for the service.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;

    void refresh() throws QCloudClientException;
}
