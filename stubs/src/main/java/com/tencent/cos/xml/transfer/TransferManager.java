/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: starts uploads.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts uploading the file at srcPath at once, on its own thread. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service.getObjectUrl(bucket, cosPath), srcPath);
        Thread thread = new Thread(task::run, "cos-upload");
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
