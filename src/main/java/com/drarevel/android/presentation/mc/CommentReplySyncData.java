/*
 * A sync record for one comment. It is keyed by the comment's id and carries an add flag that,
 * unlike the id, can be changed later.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.data.sync.SyncData;
import com.drarevel.android.data.sync.UserRelated;

@UserRelated
public final class CommentReplySyncData implements SyncData {
	public final long commentId;
	public boolean isAdd;
	
	public CommentReplySyncData(long commentId, boolean isAdd) {
		this.commentId = commentId;
		this.isAdd = isAdd;
	}
	
	@Override
	public String getPrimaryKey() {
		// Two records for the same comment id share this key.
		return String.valueOf(commentId);
	}
}
