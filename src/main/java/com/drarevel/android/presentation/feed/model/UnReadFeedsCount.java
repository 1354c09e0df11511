/*
 * Immutable holder for one unread-feed count set at construction.
 */
package com.drarevel.android.presentation.feed.model;

public class UnReadFeedsCount {
    public final int count;

    public UnReadFeedsCount(int count) {
        this.count = count;
    }
}
