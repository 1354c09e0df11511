/*
 * Immutable SyncData record of a question count for one movie.
 */
package com.drarevel.android.data.qanswer.syncdata;

import com.drarevel.android.data.sync.SyncData;

public class QuestionCountSyncData implements SyncData {
    public final long movieId;
    public final int questioncount;

    public QuestionCountSyncData(long movieId, int count) {
        this.movieId = movieId;
        this.questioncount = count;
    }

    @Override
    public String getPrimaryKey() {
        // Concatenating with an empty string turns the movie id into the key; for example, 10
        // gives "10".
        return "" + movieId;
    }
}
