/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: one upload, a PUT of the file's bytes to the object's address, reporting the bytes sent,
 * its state changes and its result. A listener set after the upload began hears the current state and, if the
 * upload has ended, its result.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSXMLUploadTask {
    private final String url;
    private final String srcPath;
    private TransferState state;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(String url, String srcPath) {
        this.url = url;
        this.srcPath = srcPath;
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
        if (listener != null && state != null) {
            listener.onStateChanged(state);
        }
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        if (listener != null && state != null && state != TransferState.IN_PROGRESS) {
            deliver(listener);
        }
    }

    void run() {
        changeState(TransferState.IN_PROGRESS);
        File file = new File(srcPath);
        try (InputStream in = new FileInputStream(file)) {
            long total = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    progress(sent, total);
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            synchronized (this) {
                if (code / 100 == 2) {
                    result = new CosXmlResult();
                    result.accessUrl = url;
                } else {
                    serviceException = new CosXmlServiceException("upload refused: HTTP " + code);
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                clientException = new CosXmlClientException(e.getMessage(), e);
            }
        }
        synchronized (this) {
            changeState(result != null ? TransferState.COMPLETED : TransferState.FAILED);
            if (resultListener != null) {
                deliver(resultListener);
            }
        }
    }

    private synchronized void changeState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    private synchronized void progress(long complete, long target) {
        if (progressListener != null) {
            progressListener.onProgress(complete, target);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(null, result);
        } else {
            listener.onFail(null, clientException, serviceException);
        }
    }
}
