/*
 * Records a question added or removed for a movie, shared across users; movie 5 and question 9
 * give the key "5-9".
 */
package com.drarevel.android.data.sync.data;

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
        return movieId + "-" + questionId;
    }

}
