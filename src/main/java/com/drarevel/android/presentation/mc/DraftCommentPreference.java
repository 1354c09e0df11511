/*
 * Keeps one unsent comment draft, its text and its score, per movie in a single shared-preferences
 * file. Each key is the movie id followed by a suffix, so movie 42's text is stored under
 * "42draft_comment_content". Deleting a draft writes the defaults back instead of removing the
 * keys, so a deleted draft reads the same as one that was never saved.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.utils.MYSharedPreference;

public class DraftCommentPreference {

    public static final String DRAFT_STORE = "draft_store";

    public static final String DRAFT_COMMENT_SCORE = "draft_comment_score";

    public static final String DRAFT_COMMENT_CONTENT = "draft_comment_content";

    public static DraftCommentPreference newInstance(Context context) {
        // The instance is created once, lazily. The first caller's context is the one used, and
        // contexts passed later are ignored.
        if (instance == null) {
            instance = new DraftCommentPreference(context);
        }
        return instance;
    }

    private static DraftCommentPreference instance;

    private MYSharedPreference sharedPreferences;

    private DraftCommentPreference(Context context) {
        sharedPreferences = MYSharedPreference.getSharedPreference(context, DRAFT_STORE, Context.MODE_PRIVATE);
    }

    /**
     * 记录草稿的内容
     *
     * @param movieShortComment 中movieid 和 content
     */
    public void saveDraftComment(Comment movieShortComment) {
        // The text and the score are stored as separate entries. Both are overwritten on every
        // save.
        sharedPreferences.putString(movieShortComment.movieId + DRAFT_COMMENT_CONTENT, movieShortComment.content);
        sharedPreferences.putInt(movieShortComment.movieId + DRAFT_COMMENT_SCORE, movieShortComment.score);
    }

    /**
     * 删除草稿
     */
    public void deleteDraftComment(long movieId) {
        sharedPreferences.putString(movieId + DRAFT_COMMENT_CONTENT, "");
        sharedPreferences.putInt(movieId + DRAFT_COMMENT_SCORE, 0);
    }

    /**
     * 获取某个影片的草稿的内容
     */

    public String getDraftCommentContent(long movieId) {
        return sharedPreferences.getString(movieId + DRAFT_COMMENT_CONTENT, "");
    }

    public int getDraftCommentScore(long movieId) {
        return sharedPreferences.getInt(movieId + DRAFT_COMMENT_SCORE, 0);
    }
}
