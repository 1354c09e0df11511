/*
 * Describes one cached resource: its key, scope, group, stamp, hit count, content hash and
 * response headers, serialized to JSON under the Gson names given. Instances are assembled through
 * Builder, which writes straight into one CacheInfo. Passing headers derives the hash from
 * validator headers. toString renders the record as the same JSON the serializer stores.
 */
package com.dianping.titans.service;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存条目信息
 */
public final class CacheInfo {
    /**
     * 缓存时间戳
     */
    @SerializedName("stamp")
    @Expose
    long stamp;

    /**
     * 缓存KEY
     */
    @SerializedName("key")
    @Expose
    String key;

    /**
     * 缓存命中次数
     */
    @SerializedName("hitCount")
    @Expose
    int hitCount;

    /**
     * Content fingerprint for the resource. It is taken from x-titansx-hash, ETag or Last-Modified
     * when headers are set, or given directly through Builder.hash.
     */
    @SerializedName("hash")
    @Expose
    String hash;

    /**
     * 缓存所属SCOPE
     */
    @SerializedName("scope")
    @Expose
    String scope;

    /**
     * 缓存所属GROUP
     */
    @SerializedName("group")
    @Expose
    String group;

    /**
     * 缓存资源的相应HTTP头部
     */
    @SerializedName("headers")
    @Expose
    final Map<String, String> headers;

    /**
     * Text fields start empty and headers start as an empty map, so an unset record serializes
     * with "" rather than null. Stamp and hitCount start at 0.
     */
    CacheInfo() {
        key = "";
        scope = "";
        group = "";
        hitCount = 0;
        hash  = "";
        headers = new HashMap<String, String>();
    }

    /**
     * Headers are merged into the existing map, so repeated calls accumulate. The merged map is
     * then scanned with case-insensitive names. The hash is picked by priority: x-titansx-hash,
     * then ETag, then Last-Modified, skipping empty values. For example,
     * {"ETag":"abc","Last-Modified":"Mon"} gives hash "abc". If none is present, the previous hash
     * is kept.
     */
    private void setHeaders(Map<String, String> headers) {
        if (null != headers) {
            this.headers.putAll(headers);
        }
        String titansxHash = null;
        String etag = null;
        String lastModify = null;
        String key;
        // The scan covers every header merged so far, not just the ones passed in this call.
        for (Map.Entry<String, String> h : this.headers.entrySet()) {
            key = h.getKey();
            if ("x-titansx-hash".equalsIgnoreCase(key)) {
                titansxHash = h.getValue();
            } else if ("etag".equalsIgnoreCase(key)) {
                etag = h.getValue();
            } else if ("last-modified".equalsIgnoreCase(key)) {
                lastModify = h.getValue();
            }
        }
        if (!TextUtils.isEmpty(titansxHash)) {
            hash = titansxHash;
        } else if (!TextUtils.isEmpty(etag)) {
            hash = etag;
        } else if (!TextUtils.isEmpty(lastModify)) {
            hash = lastModify;
        }
    }

    @Override
    public String toString() {
        return Util.toJsonString(this);
    }

    /**
     * Each setter mutates the single target, and build returns that same instance rather than a
     * copy. Setter order matters: hash() after headers() overrides the derived hash, while
     * headers() after hash() can replace it.
     */
    public static final class Builder {
        private final CacheInfo mTarget;

        public Builder() {
            mTarget = new CacheInfo();
        }

        public Builder stamp(long stamp) {
            mTarget.stamp = stamp;
            return this;
        }

        public Builder hash(String hash) {
            mTarget.hash = hash;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mTarget.setHeaders(headers);
            return this;
        }

        public Builder scope(String scope) {
            mTarget.scope = scope;
            return this;
        }

        public Builder group(String group) {
            mTarget.group = group;
            return this;
        }

        /**
         * The key is derived by FileUtil.getCacheKey, with ignoreQuery passed through. Lookups
         * must use a key derived the same way.
         */
        public Builder url(String url, boolean ignoreQuery) {
            mTarget.key = FileUtil.getCacheKey(url, ignoreQuery);
            return this;
        }

        /**
         * Sets the key verbatim, with no derivation from a URL.
         */
        Builder key(String urlKey) {
            mTarget.key = urlKey;
            return this;
        }

        public CacheInfo build() {
            return mTarget;
        }
    }
}
