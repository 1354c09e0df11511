/*
 * Carries a cinema follow flag, keyed per user because of UserRelated; its plain key is the
 * identify value as text, e.g. 88 gives "88".
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public class CinemaFollowSyncData implements SyncData {

    public final long identify;

    public final boolean isFollow;

    public CinemaFollowSyncData(long identify, boolean isFollow) {
        this.identify = identify;
        this.isFollow = isFollow;
    }

    @Override
    public String getPrimaryKey() {
        return identify + "";
    }

}
