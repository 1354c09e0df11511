/*
 * Temporary secret id, secret key and session token used to sign COS requests.
 */
package com.drarevel.android.store.signature;

public class Credentials {
    public String tmpSecretId;
    public String tmpSecretKey;
    public String sessionToken;
}
