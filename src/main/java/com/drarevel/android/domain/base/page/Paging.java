/*
 * Serializable paging state: whether more items exist, page size, start offset and total count.
 * The no-argument constructor leaves false and zeros.
 */
package com.drarevel.android.domain.base.page;

import java.io.Serializable;

public class Paging implements Serializable {

    public boolean hasMore;
    public int limit;
    public int offset;
    public int total;

    public Paging() {

    }

    public Paging(boolean hasMore, int limit, int offset, int total) {
        this.hasMore = hasMore;
        this.limit = limit;
        this.offset = offset;
        this.total = total;
    }
}
