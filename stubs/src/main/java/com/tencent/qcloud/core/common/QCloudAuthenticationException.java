/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: credentials could not be had.
 */
package com.tencent.qcloud.core.common;

public class QCloudAuthenticationException extends QCloudClientException {
    public QCloudAuthenticationException(String message) {
        super(message, null);
    }
}
