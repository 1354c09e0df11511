/*
 * Immutable SyncData record of a question being added to a movie.
 */
package com.drarevel.android.data.qanswer.syncdata;

import com.drarevel.android.data.sync.SyncData;

public class QuestionAddedSyncData implements SyncData {
    public final long movieId;
    public final long questionId;
    public final boolean isAdd;

    public QuestionAddedSyncData(long movieId, long questionId, boolean isAdd) {
        this.movieId = movieId;
        this.questionId = questionId;
        this.isAdd = isAdd;
    }

    @Override
    public String getPrimaryKey() {
        // Movie id and question id joined by a hyphen; for example, 10 and 3 give "10-3".
        return movieId + "-" + questionId;
    }
}
