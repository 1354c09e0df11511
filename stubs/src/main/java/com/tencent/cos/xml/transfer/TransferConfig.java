/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: the transfer settings (none are used).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
