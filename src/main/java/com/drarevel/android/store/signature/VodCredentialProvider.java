/*
 * Variant of the COS credential provider that takes its keys from the VOD apply-upload call for
 * one file instead of from a COS signature. fetchNewCredentials first gets a VOD signature, then
 * has a new VodService apply for the upload. The returned credentials carry both the assigned
 * storage path and that service, which the upload task later uses to commit. Because these
 * credentials always report valid, the base class fetches them once and reuses them for the
 * provider's lifetime.
 */
package com.drarevel.android.store.signature;

import com.drarevel.android.store.UploadInfo;
import com.tencent.qcloud.core.common.QCloudClientException;

public class VodCredentialProvider extends CosCredentialProvider {
    private final SignatureService signatureService;
    private UploadInfo info;

    public VodCredentialProvider(SignatureService signatureService, UploadInfo info) {
        super(signatureService);
        this.signatureService = signatureService;
        this.info = info;
    }

    @Override
    protected CredentialsExt fetchNewCredentials() throws QCloudClientException {
        VodSignature signature = signatureService.getVodSignature();
        // A new VodService for each fetch; its session key lives only in this instance, so the
        // commit must use the service stored in the credentials.
        VodService vodService = new VodService(signature.signature, info);
        return vodService.applyUGC();
    }

    @Override
    public VodCredentialsExt getCredentialsExt() throws QCloudClientException {
        return (VodCredentialsExt) super.getCredentials();
    }

    public static class VodCredentialsExt extends CredentialsExt {
        private final String cosPath;
        public final VodService service;

        public VodCredentialsExt(CosSignature signature, String cosPath, VodService service) {
            super(signature);
            this.cosPath = cosPath;
            this.service = service;
        }

        @Override
        public String getCosPath(String fileName) {
            // Ignores the file name, since the storage path comes from the VOD apply response.
            return cosPath;
        }

        @Override
        public boolean isValid() {
            // Never expires locally, so refresh never replaces these credentials or their
            // VodService.
            return true;
        }
    }
}
