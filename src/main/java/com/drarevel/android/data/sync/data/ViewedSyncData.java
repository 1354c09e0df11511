/*
 * Carries whether the current user has viewed a movie, stored per user; movie 5 gives the plain
 * key "5".
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public class ViewedSyncData implements SyncData {

    public final long movieId;

    public final boolean isViewed;

    public ViewedSyncData(long movieId, boolean isViewed) {
        this.movieId = movieId;
        this.isViewed = isViewed;
    }

    @Override
    public String getPrimaryKey() {
        return movieId + "";
    }

}
