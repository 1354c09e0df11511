/*
 * Opens from a URI whose query parameters carry JSON for a movie, a question and an answer, parses
 * them with Gson into the nested model classes, and passes selected fields to
 * MovieShareQAnswerReplyFragment in a Bundle. If the intent, its data or a required model is
 * missing, onCreate returns early and only the empty layout shows.
 */
package com.drarevel.android.presentation.qanswer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.fragement.MovieShareQAnswerReplyFragment;

public class MovieShareQAnswerReplyActivity extends MovieCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme supplies no action bar, so it is checked
        // before hiding.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The layout must be set before the fragment transaction, because replace targets
        // R.id.medium_container inside it.
        setContentView(R.layout.drarevel_qanswer_medium_empty);

        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        if(getIntent().getData() != null) {
            Uri uri = getIntent().getData();

            // Each parameter holds one JSON object string, and Gson returns null for a null
            // string, so an absent parameter reaches the null check below.
            MoviePicassoShareModel movie = new Gson().fromJson(uri.getQueryParameter("movieModel"), MoviePicassoShareModel.class);
            QuestionPicassoShareModel question = new Gson().fromJson(uri.getQueryParameter("questionModel"), QuestionPicassoShareModel.class);
            AnswerPicassoShareModel answer = new Gson().fromJson(uri.getQueryParameter("answerModel"), AnswerPicassoShareModel.class);
            // answer.user is checked because its avatar and nickname are read below; question.user
            // is never read, so it is not checked.
            if (movie == null || question == null || answer == null || answer.user == null) {
                return;
            }

            long movieId = movie.id;
            long answerId = answer.id;
            String avatarUrl = answer.user.avatarurl;
            String nickName = answer.user.nickName;
            String questionContent = question.content;
            String answerContent = answer.content;

            // Only these six values reach the fragment; the other parsed model fields are not
            // passed on.
            Bundle bundle = new Bundle();
            bundle.putLong("movieId", movieId);
            bundle.putLong("answerId", answerId);
            bundle.putString("avatarUrl", avatarUrl);
            bundle.putString("nickName", nickName);
            bundle.putString("questionContent", questionContent);
            bundle.putString("answerContent", answerContent);

            // commitAllowingStateLoss lets the replace go through even after instance state has
            // been saved, though the change may then be lost when state is restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.medium_container, MovieShareQAnswerReplyFragment.newInstance(bundle))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getCid() {
        return "c_movie_t8ifskl4";
    }

    /**
     * Gson fills these models by matching field names to JSON keys, so renaming a field stops that
     * key from being read.
     */
    public class MoviePicassoShareModel{
        public long id;
        public String cat;
        public String img;
        public String nm;
        public String pubDesc;
        public String showTimeInfo;
        public String star;
        public int wish;
        public float sc;
        public boolean globalReleased;
    }

    public class QuestionPicassoShareModel{
        //'questionId'
        public long id;
        //'question
        public String content;
        public long time;
        public int answerCnt;
        public long movieId;
        public UserPicassoShareModel user;
    }

    public class AnswerPicassoShareModel{
        public long id;
        public String content;
        public long time;
        public int approve;
        public int reply;
        public long movieId;
        public long questionId;
        public UserPicassoShareModel user;
    }

    public class UserPicassoShareModel{
        public long id;
        public String avatarurl;
        public String nickName;
        public int userLevel;
        public AssistAwardInfoPicassoModel assistAwardInfo;
    }

    public class AssistAwardInfoPicassoModel{
        public int celebrityId;
        public String avatar;
        public String title;
        public int rank;
        public String celebrityName;
    }
}
