/*
 * Accepts one of two OriginFrom values, NET or DISK, through setOriginFrom.
 */
package com.meituan.android.movie.cache;

public interface OriginFromProvider {
    public static enum OriginFrom {
        NET,
        DISK;

        private OriginFrom() {
        }
    }

    void setOriginFrom(OriginFrom originFrom);
}
