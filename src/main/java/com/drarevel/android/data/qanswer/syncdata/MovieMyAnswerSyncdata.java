/*
 * Immutable SyncData record pairing an answer id with a content string.
 */
package com.drarevel.android.data.qanswer.syncdata;

import com.drarevel.android.data.sync.SyncData;

public class MovieMyAnswerSyncdata implements SyncData {
    public final long answerId;
    public final String str;

    public MovieMyAnswerSyncdata(long answerId, String content) {
        this.answerId = answerId;
        this.str = content;
    }

    @Override
    public String getPrimaryKey() {
        // Keyed by the answer id alone, so records for the same id share a key.
        return String.valueOf(answerId);
    }
}
