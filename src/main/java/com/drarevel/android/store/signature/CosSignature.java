/*
 * Holds the COS signature data as Gson fills it: temporary keys, path prefix, bucket, region and
 * validity times.
 */
package com.drarevel.android.store.signature;

public class CosSignature {
    public Credentials credentials;
    public String prefix;
    public String expiration;
    public long expiredTime;
    public long startTime;
    public String bucket;
    public String region;
}
