/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: the credentials an upload carries.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
}
