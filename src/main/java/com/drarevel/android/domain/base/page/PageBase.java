/*
 * Base for a single page of results: subclasses supply the item list, and the accessors report
 * paging values alongside a timestamp.
 */
package com.drarevel.android.domain.base.page;

import java.util.List;

public abstract class PageBase<T> {

    /**
     * Starts as the shared empty instance, so the accessors return false and zeros instead of
     * failing on null.
     */
    private Paging paging = PAGING_EMPTY;

    public long timestamp = 0;

    public abstract List<T> getData();

    public boolean hasMore() {
        return paging.hasMore;
    }

    public int getPagingOffest() {
        return paging.offset;
    }

    public int getPagingLimt() {
        return paging.limit;
    }

    public int getPagingTotal() {
        return paging.total;
    }

    private static Paging PAGING_EMPTY = new Paging(
            false, //hasMore
            0, //limit
            0, //offset
            0 //total
    );

}
