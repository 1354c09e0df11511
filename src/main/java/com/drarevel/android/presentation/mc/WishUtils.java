/*
 * Resolves a movie's wish state and wish count. A locally synced WishSyncData record, keyed by the
 * movie id as a string, takes priority over what the movie or caller supplies.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.WishSyncData;

public class WishUtils {
    public static int getWishNumber(Context context, Movie movie) {
        DataSyncClient instance = DataSyncClient.getInstance(context);
        long id = movie.getId();
        WishSyncData wishSyncData = instance.get(WishSyncData.class, id + "");
        int res = movie.getWishNum();
        // One is added only when the synced record says wished; a synced "not wished" leaves the
        // server count unchanged, e.g. wishNum 10 with a synced wish gives 11.
        if (wishSyncData != null && wishSyncData.isWish) {
            return res + 1;
        }
        return res;
    }

    public static boolean isWish(Context context, Movie movie) {
        DataSyncClient instance = DataSyncClient.getInstance(context);
        long id = movie.getId();
        WishSyncData wishSyncData = instance.get(WishSyncData.class, id + "");
        if (wishSyncData != null) {
            return wishSyncData.isWish;
        }
        // With no synced record, a wishst of 1 counts as wished and any other value as not.
        if (movie.getWishst() == 1) {
            return true;
        }
        return false;
    }

    public static boolean isWish(Context context, long id, boolean defaultWishState) {
        DataSyncClient instance = DataSyncClient.getInstance(context);
        WishSyncData wishSyncData = instance.get(WishSyncData.class, id + "");
        if (wishSyncData != null) {
            return wishSyncData.isWish;
        }
        // The caller's default is used only when nothing has been synced for this id.
        return defaultWishState;
    }
}
