/*
 * Uploads one local file to COS and reports back through an UploadListener. execute wraps the
 * listener in a CosUploadListener, then on the shared upload executor it fetches credentials and
 * builds a fresh TransferManager for their region. It then starts the upload to the bucket and key
 * those credentials give, and attaches the wrapper as state, progress and result listener. The
 * wrapper reposts every callback onto its Handler, so the caller's listener runs on the thread
 * that called execute.
 */
package com.drarevel.android.store;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.drarevel.android.store.signature.CosCredentialProvider;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.common.QCloudClientException;

public class CosUploadTask implements UploadTask {

    protected final UploadInfo info;
    protected final Context context;
    protected CosCredentialProvider credentialProvider;

    public CosUploadTask(Context context, CosCredentialProvider credentialProvider, UploadInfo info) {
        // Stores the application context, so the caller's own context is not retained.
        this.context = context.getApplicationContext();
        this.credentialProvider = credentialProvider;
        this.info = info;
    }

    private TransferManager getTransferManager(String bucketRegion) {
        CosXmlServiceConfig serviceConfig = getCosXmlServiceConfig(bucketRegion);
        CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        return new TransferManager(cosXmlService, transferConfig);
    }

    private static CosXmlServiceConfig getCosXmlServiceConfig(String bucketRegion) {
        // The debug and HTTPS flags come from the global UploadOptCenter options, so setBuilder
        // must have run before the first upload.
        return new CosXmlServiceConfig.Builder()
                .setRegion(bucketRegion)
                .setDebuggable(UploadOptCenter.getOptions().isDebuggable())
                .isHttps(UploadOptCenter.getOptions().enableHttps())
                .builder();
    }

    @Override
    public void execute(UploadListener listener) {
        // The wrapper is created here, on the calling thread, because its Handler binds to that
        // thread's Looper; on a thread without a Looper the no-argument Handler constructor
        // throws.
        final CosUploadListener wrap = createCOSXMLUploadListener(listener);
        UploadOptCenter.getUploadExecute().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // START is posted before credentials are fetched, so the listener sees START
                    // even when fetching fails.
                    wrap.onStart();
                    CosCredentialProvider.CredentialsExt credentials = credentialProvider.getCredentialsExt();
                    TransferManager transferManager = getTransferManager(credentials.getRegion());
                    // The credentials object derives the object key from the local path.
                    String cosKey = credentials.getCosPath(info.filePath);
                    COSXMLUploadTask cosxmlUploadTask = transferManager.upload(credentials.getBucket(), cosKey, info.filePath
                            , null);

                    cosxmlUploadTask.setTransferStateListener(wrap);
                    cosxmlUploadTask.setCosXmlProgressListener(wrap);
                    cosxmlUploadTask.setCosXmlResultListener(wrap);

                } catch (QCloudClientException e) {
                    // Both exceptions are null here, so the listener's onFailed receives null
                    // rather than the client exception.
                    wrap.onFail(null, null, null);
                }
            }
        });
    }

    /**
     * Subclasses can override this to supply their own wrapper.
     */
    protected CosUploadListener createCOSXMLUploadListener(UploadListener listener) {
        return new CosUploadListener(listener, info.fileSize);
    }

    protected static class CosUploadListener implements TransferStateListener, CosXmlProgressListener, CosXmlResultListener {

        protected final UploadListener mListener;
        protected final Handler handler = new Handler();

        public CosUploadListener(UploadListener mListener, long fileSize) {
            this.mListener = mListener;
        }

        protected void onStart() {
            dispatchState(UploadTask.State.START);
        }

        private void dispatchState(final UploadTask.State currentState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStateChanged(currentState);
                }
            });
        }

        @Override
        public void onStateChanged(TransferState state) {
            // COMPLETED, FAILED and CANCELED map to the states of the same name, IN_PROGRESS maps
            // to UPLOADING, and any other transfer state becomes UNKNOWN.
            dispatchState(state == TransferState.COMPLETED ? UploadTask.State.COMPLETED :
                    (state == TransferState.FAILED ? UploadTask.State.FAILED :
                            (state == TransferState.IN_PROGRESS ? UploadTask.State.UPLOADING :
                                    (state == TransferState.CANCELED ? UploadTask.State.CANCELED :
                                                    UploadTask.State.UNKNOWN))));
        }

        @Override
        public void onProgress(final long complete, final long target) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onProgress(complete, target);
                }
            });
        }

        @Override
        public void onSuccess(CosXmlRequest request, final CosXmlResult result) {
            Log.v("uploaddev", "CosUploadListener.onSuccess:" + result.accessUrl);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(new UploadResult(result.accessUrl));
                }
            });
        }

        @Override
        public void onFail(CosXmlRequest request, final CosXmlClientException exception, final CosXmlServiceException serviceException) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The client exception wins when both are present; when neither is present,
                    // the listener gets null.
                    mListener.onFailed(exception == null ? serviceException : exception);
                }
            });
        }
    }


}
