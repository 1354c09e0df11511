/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: hears an upload's state changes.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
