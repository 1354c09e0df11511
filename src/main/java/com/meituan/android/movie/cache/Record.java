/*
 * Wraps a cached value with where it came from, network or disk, plus a deprecated format tag; all
 * fields are final, so a record never changes once built.
 */
package com.meituan.android.movie.cache;

final class Record {
    @Deprecated
    static final int FORMAT_RAW = 4;
    @Deprecated
    static final int FORMAT_OBJECT = 8;
    static final int ORIGIN_NETWORK = 1;
    static final int ORIGIN_DISK = 2;

    final Object object;
    @Deprecated
    final int format;
    final int origin;

    @Deprecated
    Record(Object object, int origin, int format) {
        // Any other origin is rejected, so origin always holds one of the two constants.
        if (origin != ORIGIN_NETWORK && origin != ORIGIN_DISK) {
            throw new IllegalArgumentException("origin must be ORIGIN_NETWORK or ORIGIN_DISK");
        }

        this.object = object;
        this.origin = origin;
        this.format = format;
    }

    /**
     * Format defaults to FORMAT_OBJECT.
     */
    Record(Object object, int origin) {
        this(object, origin, FORMAT_OBJECT);
    }
}
