/*
 * Records an answer added or removed under a question; it is not UserRelated, so all users share
 * its key, e.g. movie 1, question 2, answer 3 give "1-2-3".
 */
package com.drarevel.android.data.sync.data;

import com.drarevel.android.data.sync.SyncData;

public class AnswerAddedSyncData implements SyncData {

    public final long movieId;
    public final long questionId;
    public final long answerId;
    public final boolean isAdd;

    public AnswerAddedSyncData(long movieId, long questionId, long answerId, boolean isAdd) {
        this.movieId = movieId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.isAdd = isAdd;
    }

    @Override
    public String getPrimaryKey() {
        return movieId + "-" + questionId + "-" + answerId;
    }

}
