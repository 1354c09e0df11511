package com.drarevel.android.presentation.qanswer.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the in-app Q&A uris (meituanmovie://www.meituan.com/...). The editor pages read their
 * ids from the query, see SubmitQuestionActivity and SubmitAnswerActivity.
 */
public class QARouterImpl implements QARouter {

    private static final String SCHEME = "meituanmovie";
    private static final String AUTHORITY = "www.meituan.com";

    private String packageName;

    @Override
    public void init(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public Intent createMovieAskListIntent(long movieId, String movieName) {
        return intent(builder("movie/question/list")
                .appendQueryParameter("movieId", String.valueOf(movieId))
                .appendQueryParameter("movieName", movieName == null ? "" : movieName));
    }

    @Override
    public Intent createMovieAskEditIntent(long movieId, String movieName, long questionId) {
        return intent(builder("movie/question/edit")
                .appendQueryParameter("movieId", String.valueOf(movieId))
                .appendQueryParameter("movieName", movieName == null ? "" : movieName)
                .appendQueryParameter("questionId", String.valueOf(questionId)));
    }

    @Override
    public Intent createMovieAnswerListIntent(long movieId, long questionId, String content, String avatarUrl) {
        return intent(builder("movie/answer/list")
                .appendQueryParameter("movieId", String.valueOf(movieId))
                .appendQueryParameter("questionId", String.valueOf(questionId))
                .appendQueryParameter("question", content == null ? "" : content)
                .appendQueryParameter("avatarUrl", avatarUrl == null ? "" : avatarUrl));
    }

    @Override
    public Intent createMovieAnswerReplyListIntent(long answerId) {
        return intent(builder("movie/answer/reply/list")
                .appendQueryParameter("answerId", String.valueOf(answerId)));
    }

    private static Uri.Builder builder(String path) {
        return new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(path);
    }

    private Intent intent(Uri.Builder builder) {
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(packageName);
        return intent;
    }
}
