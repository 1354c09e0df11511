/*
 * Carries whether the current user follows an actor; because it is UserRelated, the key "15" for
 * actorId 15 is stored separately for each user id.
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public class ActorFollowSyncData implements SyncData {

    public final long actorId;

    public final boolean isFollow;

    public ActorFollowSyncData(long actorId, boolean isFollow) {
        this.actorId = actorId;
        this.isFollow = isFollow;
    }

    @Override
    public String getPrimaryKey() {
        return actorId + "";
    }

}
