package com.drarevel.android.common.model;

/**
 * Something that can be liked: its like count and whether the current user likes it.
 */
public interface ApproveSensible {
    int getApproveCount();

    void setApproveCount(int approveCount);

    boolean isApprove();

    void setApprove(boolean approve);
}
