/*
 * Carries whether the current user approves a short comment; the key is movieId-commentId, e.g.
 * "5-12", and UserRelated makes RAMWarehouse keep it separately for each user.
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public final class ShortCommentApproveSyncData implements SyncData {

    public final long movieId;
    public final long commentId;
    public final boolean isApprove;

    public ShortCommentApproveSyncData(long movieId, long commentId, boolean isApprove) {
        this.movieId = movieId;
        this.commentId = commentId;
        this.isApprove = isApprove;
    }

    @Override
    public String getPrimaryKey() {
        return movieId + "-" + commentId;
    }
}
