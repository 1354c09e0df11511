/*
 * Carries a movie's wish state after a wish or cancel call, stored per user with the movie id as
 * key, e.g. "5".
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public final class WishSyncData implements SyncData {

    public final long movieId;
    public final boolean isWish;

    public WishSyncData(long movieId, boolean isWish) {
        this.movieId = movieId;
        this.isWish = isWish;
    }

    @Override
    public String getPrimaryKey() {
        return movieId + "";
    }

}
