/*
 * Holds the VOD upload signature and its expiry as Gson fills them from the signature data.
 */
package com.drarevel.android.store.signature;

public class VodSignature {
    public String signature;
    public long expireTime;
}
