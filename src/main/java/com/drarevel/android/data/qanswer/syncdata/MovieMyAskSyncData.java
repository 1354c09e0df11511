/*
 * Immutable SyncData record pairing a question id with a content string.
 */
package com.drarevel.android.data.qanswer.syncdata;

import com.drarevel.android.data.sync.SyncData;

public class MovieMyAskSyncData implements SyncData {
    public final long askId;
    public final String str;

    public MovieMyAskSyncData(long askId, String content) {
        this.askId = askId;
        this.str = content;
    }

    @Override
    public String getPrimaryKey() {
        // The key is the decimal form of askId; for example, 8 gives "8".
        return String.valueOf(askId);
    }
}
