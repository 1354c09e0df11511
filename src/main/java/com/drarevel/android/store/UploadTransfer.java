/*
 * Entry points that build and run COS or VOD upload tasks. COS uploads share one credential
 * provider created on first use, while each VOD upload gets its own provider built from its upload
 * info.
 */
package com.drarevel.android.store;

import android.content.Context;

import com.drarevel.android.store.signature.CosCredentialProvider;
import com.drarevel.android.store.signature.SignatureService;
import com.drarevel.android.store.signature.VodCredentialProvider;

/**
 * 上传控制
 *
 */

public class UploadTransfer {


    /**
     * Created lazily by getCosCredentialProvider and reused for every later COS upload.
     */
    private static CosCredentialProvider credentialProvider;

    private static CosCredentialProvider getCosCredentialProvider() {
        if (credentialProvider == null) {
            credentialProvider = new CosCredentialProvider(SignatureService.getInstance());
        }
        return credentialProvider;
    }

    public static void startCosUpload(Context context, UploadInfo info, UploadListener listener) {
        CosCredentialProvider credentialProvider = getCosCredentialProvider();
        UploadTask cosUploadTask = new CosUploadTask(context, credentialProvider, info);
        cosUploadTask.execute(listener);
    }

    public static void startVodUpload(Context context, UploadInfo info, UploadListener listener) {
        SignatureService signatureService = SignatureService.getInstance();
        // The VOD provider is given the info, so it is not shared between uploads.
        VodCredentialProvider credentialProvider = new VodCredentialProvider(signatureService, info);
        UploadTask vodUploadTask = new VodUploadTask(context, credentialProvider, info);
        vodUploadTask.execute(listener);
    }
}
