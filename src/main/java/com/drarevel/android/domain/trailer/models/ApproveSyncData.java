/*
 * Immutable SyncData record, marked UserRelated, that pairs a comment id with an approve flag.
 */
package com.drarevel.android.domain.trailer.models;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public final class ApproveSyncData implements SyncData {
    public final long commentId;
    public final boolean approve;

    public ApproveSyncData(long commentId, boolean approve) {
        this.commentId = commentId;
        this.approve = approve;
    }

    @Override
    public String getPrimaryKey() {
        // The key is the id as a decimal string, so 42 gives "42". Two records for the same
        // comment share a key whatever their approve flag.
        return commentId + "";
    }
}
