/*
 * Offset, limit and timestamp for one paged request. A new instance starts at offset 0 and
 * timestamp 0, with a default limit of 10.
 */
package com.drarevel.android.domain.base.request;

public class PageParams {

    public static final int DEFUALT_PAGE_LIMIT = 10;

    int offset;
    int limit;
    long timestamp;

    public PageParams() {
        this(DEFUALT_PAGE_LIMIT);
    }

    public PageParams(int limit) {
        this(0, limit, 0);
    }

    protected PageParams(int offset, int limit, long timestamp) {
        this.offset = offset;
        this.limit = limit;
        this.timestamp = timestamp;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    /**
     * The limit is kept, so a reset reloads from the start with the same page size.
     */
    public void reset() {
        this.offset = 0;
        this.timestamp = 0;
    }
}
