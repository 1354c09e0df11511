/*
 * Response wrapper whose markedCount the repository emits, 0 for null.
 */
package com.drarevel.android.data.sharecard.beam;

public class RecordCountWrap {
    public int markedCount;
}
