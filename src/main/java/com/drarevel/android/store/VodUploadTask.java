/*
 * Uploads a file to COS through the parent task using credentials issued by VOD, then commits the
 * upload to VOD before reporting success. The credential provider's fetch step calls the VOD apply
 * endpoint, so the bucket, keys and storage path come from that response. When the COS transfer
 * succeeds, the custom listener calls commit, which runs commitUGC on the shared upload executor
 * and posts the file id and URL to the caller's listener through the handler. The commit must go
 * through the same VodService that applied, because that instance holds the session key.
 */
package com.drarevel.android.store;

import android.content.Context;
import android.util.Log;

import com.drarevel.android.store.signature.VodCredentialProvider;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.common.QCloudClientException;

public class VodUploadTask extends CosUploadTask {
    /**
     * Kept with its VOD type so commit can reach the VodService inside getCredentialsExt; the
     * parent gets the same object as a plain credential provider.
     */
    private final VodCredentialProvider vodCredentialProvider;

    public VodUploadTask(Context context, VodCredentialProvider cosCredentialProvider, UploadInfo info) {
        super(context, cosCredentialProvider, info);
        vodCredentialProvider = cosCredentialProvider;

    }

    public void execute(UploadListener uploadListener) {
        super.execute(uploadListener);
    }

    /**
     * Runs on the upload executor because commitUGC blocks on the network. getCredentialsExt
     * returns the cached VOD credentials, and a failure is reported as onFail with all arguments
     * null.
     */
    private void commit(VodUploadListener listener) {
        UploadOptCenter.getUploadExecute().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadResult result = vodCredentialProvider.getCredentialsExt().service.commitUGC();
                    listener.onSuccess(result);
                } catch (QCloudClientException e) {
                    listener.onFail(null, null, null);
                }
            }
        });
    }

    @Override
    protected CosUploadListener createCOSXMLUploadListener(UploadListener uploadListener) {
        // Swaps in the VOD listener so a finished COS upload starts the commit instead of
        // reporting success at once; info.fileSize is passed on as the total size.
        return new VodUploadListener(uploadListener, this, info.fileSize);
    }

    protected static class VodUploadListener extends CosUploadListener {

        private final VodUploadTask vodUploadTask;

        public VodUploadListener(UploadListener uploadListener, VodUploadTask vodUploadTask, long totalSize) {
            super(uploadListener, totalSize);
            this.vodUploadTask = vodUploadTask;
        }


        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
            // COS success is not final here: it only starts the commit, and the caller hears of
            // success through the UploadResult overload below.
            Log.v("vod_dev", "VodUploadListener.onSuccess:" + result.accessUrl);
            vodUploadTask.commit(this);
        }

        public void onSuccess(final UploadResult vodResult) {
            Log.v("vod_dev", "VodUploadListener.onSuccess:fileId=" + vodResult.fileId + ",url=" + vodResult.url);
            // Posting to the handler moves the caller's callback off the executor thread that
            // commit ran on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(vodResult);
                }
            });
        }
    }
}
