package com.dianping.titans.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The offline bundle server's answers.
 */
final class NetResult {

    /** The answer to a bundle check: status 1 is good, result holds one bundle per asked scope. */
    static final class OfflineBundleResult {
        @SerializedName("status")
        @Expose
        int status;

        @SerializedName("result")
        @Expose
        List<OfflineBundle> result;
    }

    /** A scope's latest bundle; status 0 is up to date, -1 means the scope is withdrawn. */
    static final class OfflineBundle {
        @SerializedName("scope")
        @Expose
        String scope;

        @SerializedName("group")
        @Expose
        String group;

        @SerializedName("hash")
        @Expose
        String hash;

        @SerializedName("zip0Hash")
        @Expose
        String zip0Hash;

        @SerializedName("url")
        @Expose
        String url;

        @SerializedName("size")
        @Expose
        long size;

        @SerializedName("status")
        @Expose
        int status;

        @SerializedName("diff")
        @Expose
        OfflineBundleDiff diff;
    }

    /** The patch from the installed bundle to the latest one. */
    static final class OfflineBundleDiff {
        @SerializedName("hash")
        @Expose
        String hash;

        @SerializedName("url")
        @Expose
        String url;

        @SerializedName("size")
        @Expose
        long size;
    }

    /** One resource of a bundle (an entry of its bundle.json). */
    static final class OfflineBundleResponseInfo {
        @SerializedName("url")
        @Expose
        String url;

        @SerializedName("ignoreQuery")
        @Expose
        boolean ignoreQuery;

        @SerializedName("stamp")
        @Expose
        long stamp;

        @SerializedName("hash")
        @Expose
        String hash;

        @SerializedName("headers")
        @Expose
        Map<String, String> headers;

        @SerializedName("scope")
        @Expose
        String scope;

        @SerializedName("group")
        @Expose
        String group;

        ServiceConfig asServiceConfig() {
            ServiceConfig config = new ServiceConfig();
            config.scope = scope;
            config.group = group;
            config.url = url;
            config.ignoreQuery = ignoreQuery;
            return config;
        }

        CacheInfo asCacheInfo() {
            return new CacheInfo.Builder().stamp(stamp).hash(hash == null ? "" : hash).headers(headers)
                    .scope(scope).group(group).url(url, ignoreQuery).build();
        }

        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }
}
