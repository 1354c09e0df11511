/*
 * Immutable SyncData record carrying an answer count for one id.
 */
package com.drarevel.android.data.qanswer.syncdata;

import com.drarevel.android.data.sync.SyncData;

public class AnswerCountSyncData implements SyncData {

    public final long answerId;
    public final int answerCount;

    public AnswerCountSyncData(long answerId, int count) {
        this.answerId = answerId;
        this.answerCount = count;
    }

    @Override
    public String getPrimaryKey() {
        // The key is the id alone; for example, 55 gives "55".
        return String.valueOf(answerId);
    }
}
