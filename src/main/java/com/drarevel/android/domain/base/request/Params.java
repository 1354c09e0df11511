/*
 * Bundles a request's extra parameters with its PageParams and an Origin. The short constructors
 * pick Origin.PreferCache and a fresh PageParams at offset 0.
 */
package com.drarevel.android.domain.base.request;

public class Params<ExtP> {
    public ExtP mExtP;
    public PageParams mPageParams;
    public Origin mOrigin;

    public Params(ExtP params) {
        this(Origin.PreferCache, params, new PageParams());
    }

    public Params(ExtP params, int limit) {
        this(Origin.PreferCache, params, new PageParams(limit));
    }

    public Params(Origin origin, ExtP params, PageParams pageParams) {
        mOrigin = origin;
        mExtP = params;
        mPageParams = pageParams;
    }

    /**
     * Each setter returns this so calls can be chained; the return type is the raw Params.
     */
    public Params setParams(ExtP extP) {
        mExtP = extP;
        return this;
    }

    public Params setOrigin(Origin origin) {
        mOrigin = origin;
        return this;
    }

    public Params setPageParams(PageParams pageParams) {
        mPageParams = pageParams;
        return this;
    }
}
