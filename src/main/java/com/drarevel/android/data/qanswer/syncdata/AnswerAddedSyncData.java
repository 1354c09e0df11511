/*
 * Immutable SyncData record of an answer being added, keyed by movie, question and answer id.
 */
package com.drarevel.android.data.qanswer.syncdata;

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
        // Joins the three ids with hyphens; for example, movie 10, question 3 and answer 7 give
        // "10-3-7".
        return movieId + "-" + questionId + "-" + answerId;
    }
}
