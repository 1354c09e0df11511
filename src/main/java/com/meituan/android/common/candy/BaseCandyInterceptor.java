package com.meituan.android.common.candy;

/**
 * Signature version and the filter that the interceptors pass to CandyUtils with each request.
 */
public class BaseCandyInterceptor {
    protected CandyVersion version = CandyVersion.Ver1_0;
    protected CandyFilter filter;

    public void setVersion(CandyVersion version) {
        this.version = version;
    }

    public void setFilter(CandyFilter filter) {
        this.filter = filter;
    }

    /**
     * Tells which requests are signed; with none, every request is.
     */
    public interface CandyFilter {
        boolean needSign(java.net.URI uri);
    }
}
