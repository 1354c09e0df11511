package com.drarevel.android.presentation.qanswer.router;

import android.content.Intent;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Intents of the question and answer pages.
 */
public interface QARouter extends IProvider {

    Intent createMovieAskListIntent(long movieId, String movieName);

    Intent createMovieAskEditIntent(long movieId, String movieName, long questionId);

    Intent createMovieAnswerListIntent(long movieId, long questionId, String content, String avatarUrl);

    Intent createMovieAnswerReplyListIntent(long answerId);
}
