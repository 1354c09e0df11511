/*
 * Supplies temporary COS credentials to the Tencent Cloud SDK, fetching them through the signature
 * service and caching them while they stay valid. getCredentials reads the cache and, on a miss,
 * calls the synchronized refresh. Refresh re-checks validity before fetching, so callers that race
 * each other cause a single fetch. Subclasses change the credential source by overriding
 * fetchNewCredentials. CredentialsExt carries the bucket, region and path prefix from the same
 * signature alongside the keys.
 */
package com.drarevel.android.store.signature;

import android.text.TextUtils;

import com.drarevel.android.store.UploadOptCenter;
import com.drarevel.android.store.Utils;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudAuthenticationException;
import com.tencent.qcloud.core.common.QCloudClientException;

public class CosCredentialProvider implements QCloudCredentialProvider {

    private SignatureService signatureService;

    public CosCredentialProvider(SignatureService signatureService) {
        this.signatureService = signatureService;
    }

    /**
     * Replaced only inside refresh; volatile plus the synchronized reader make a new value visible
     * to other threads.
     */
    private volatile QCloudLifecycleCredentials credentials;

    @Override
    public QCloudCredentials getCredentials() throws QCloudClientException {
        // Returns the cached credentials while isValid holds; otherwise it refreshes and reads the
        // field again.
        QCloudLifecycleCredentials credentials = safeGetCredentials();
        if (credentials != null && credentials.isValid()) return credentials;
        refresh();
        return safeGetCredentials();
    }

    @Override
    public synchronized void refresh() throws QCloudClientException {
        // Second check under the lock: another thread may have refreshed while this one waited, so
        // no extra fetch is made.
        if (credentials != null && credentials.isValid()) return;
        try {
            this.credentials = fetchNewCredentials();
        } catch (Exception e) {
            throw new QCloudClientException("interrupt when try to get credential",
                    new QCloudAuthenticationException(e.getMessage()));
        }
    }

    private synchronized QCloudLifecycleCredentials safeGetCredentials() {
        return this.credentials;
    }

    protected CredentialsExt fetchNewCredentials() throws QCloudClientException {
        CosSignature cosSignature = signatureService.getCosSignature();
        return new CredentialsExt(cosSignature);
    }

    public CredentialsExt getCredentialsExt() throws QCloudClientException {
        // The cast holds because the field is only set from fetchNewCredentials, which here and in
        // the VOD subclass builds a CredentialsExt or subclass.
        return (CredentialsExt) getCredentials();
    }

    public static class CredentialsExt extends SessionQCloudCredentials {
        private final CosSignature signature;

        public CredentialsExt(CosSignature signature) {
            super(
                    signature.credentials.tmpSecretId,
                    signature.credentials.tmpSecretKey,
                    signature.credentials.sessionToken,
                    signature.startTime,
                    signature.expiredTime);
            this.signature = signature;
        }

        public String getBucket() {
            return signature.bucket;
        }

        public String getRegion() {
            return signature.region;
        }

        public String getCosPath(String fileName) {
            final String fileType = Utils.getFileType(fileName);
            // Joins prefix, unique name and extension, e.g. prefix "img/" and a name whose
            // getFileType is "jpg" give "img/" + unique name + ".jpg"; an empty type adds no dot.
            return signature.prefix + UploadOptCenter.getCosUniqueName(fileName) + (!TextUtils.isEmpty(fileType) ? "." + fileType : "");
        }
    }
}
