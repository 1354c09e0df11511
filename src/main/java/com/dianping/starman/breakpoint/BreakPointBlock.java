package com.dianping.starman.breakpoint;

/**
 * One byte range of a partial download: where it starts, its length, its index and how far it got.
 */
public class BreakPointBlock {
    private long startOffset;
    private long totalLength;
    private int index;
    private long currentPosition;

    public BreakPointBlock(long startOffset, long totalLength, int index) {
        this.startOffset = startOffset;
        this.totalLength = totalLength;
        this.index = index;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getIndex() {
        return index;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
