/*
 * Records a short comment added or removed by the current user; movie 5 and comment 12 give
 * "5-12", stored per user, in a map apart from the approve data.
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public final class ShortCommentSyncData implements SyncData {

    public final long movieId;
    public final long commentId;
    public final boolean isAdd;

    public ShortCommentSyncData(long movieId, long commentId, boolean isAdd) {
        this.movieId = movieId;
        this.commentId = commentId;
        this.isAdd = isAdd;
    }

    @Override
    public String getPrimaryKey() {
        return movieId + "-" + commentId;
    }

}
