/*
 * Binds one question-and-answer item into an inflated row and makes the whole row open the movie's
 * answer list when tapped. createContentView has to run before setData, because setData uses root
 * and the cached TextViews without null checks. setData reads the answer count from the
 * DataSyncClient cache, keyed by question id. It then installs one of two click listeners. Both
 * listeners log the same analytics event and build the same intent, except that the question
 * content is passed as an empty string when there is no answer to show.
 */
package com.drarevel.android.presentation.qanswer.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.data.qanswer.syncdata.AnswerCountSyncData;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.domain.qanswer.model.MovieAskAndAnswer;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class QAnswerContent {

    /**
     * Kept from the constructor and used by setData and the click handlers for service lookup and
     * for starting the activity. The Context passed to createContentView is only used for
     * inflation.
     */
    private Context context;
    private View root;

    public QAnswerContent(Context context) {
        this.context = context;
    }

    private View footLine;
    private TextView questionContentTv;
    private TextView questionInfoTv;
    private TextView answerContentTv;

    /**
     * When attachToRoot is true, LayoutInflater returns parent instead of the inflated layout, so
     * root, the view hidden in setData and the click target all become parent itself.
     */
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        root = LayoutInflater.from(context).inflate(R.layout.drarevel_qanswer_view_ask_and_answer, parent, attachToRoot);
        questionContentTv = (TextView) root.findViewById(R.id.view_ask_and_answer_question);
        questionInfoTv = (TextView) root.findViewById(R.id.view_ask_and_answer_question_info);
        answerContentTv = (TextView) root.findViewById(R.id.view_ask_and_answer_answer_content);
        footLine = (View) root.findViewById(R.id.view_ask_and_answer_line);
        return root;
    }

    public void setData(final MovieAskAndAnswer movieAskAndAnswer) {

        // A null item or a missing question hides the row and leaves the texts and click listener
        // from any earlier call in place.
        if (movieAskAndAnswer == null || movieAskAndAnswer.question == null) {
            root.setVisibility(View.GONE);
            return;
        }
        questionContentTv.setText(movieAskAndAnswer.question.content);

        StringBuilder questionCountString = new StringBuilder();
        // The cache key is the question id as a string (question id 42 looks up "42"). A missing
        // entry leaves answerCount at 0, so the label reads "0个回答 " with its trailing space.
        AnswerCountSyncData answerCountSyncData = DataSyncClient.getInstance(context).get(AnswerCountSyncData.class, String.valueOf(movieAskAndAnswer.question.id));
        int answerCount = 0;
        if (answerCountSyncData != null){
            answerCount = answerCountSyncData.answerCount;
        }
        questionCountString.append(answerCount).append("个回答 ");
        questionInfoTv.setText(questionCountString.toString());

        // A null answer or empty answer content shows the fixed prompt text instead, and the
        // listener passes "" as the question content.
        if (movieAskAndAnswer.answer == null || TextUtils.isEmpty(movieAskAndAnswer.answer.content)) {
            answerContentTv.setText("快来写第一个回答吧");
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> valChannel = new HashMap<>();
                    valChannel.put("movieId", movieAskAndAnswer.question.movieId);
                    IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
                    iAnalyseClient.logMge("b_u3wxm0jl", valChannel);
                    QARouter qaRouter = MovieServiceLoader.getService(context, QARouter.class);
                    // question.user is dereferenced here at click time, while setData only checks
                    // question, so a null user fails on tap rather than on bind.
                    Intent intent = qaRouter.createMovieAnswerListIntent(movieAskAndAnswer.question.movieId, movieAskAndAnswer.question.id, "", movieAskAndAnswer.question.user.getAvatarurl());
                    RouterUtils.safeStartActivity(context, intent);
                }
            });
        } else {
            answerContentTv.setText(movieAskAndAnswer.answer.content);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> valChannel = new HashMap<>();
                    valChannel.put("movieId", movieAskAndAnswer.question.movieId);
                    IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
                    iAnalyseClient.logMge("b_u3wxm0jl", valChannel);
                    QARouter qaRouter = MovieServiceLoader.getService(context, QARouter.class);
                    // Identical to the no-answer branch except that question.content is forwarded
                    // to the answer list.
                    Intent intent = qaRouter.createMovieAnswerListIntent(movieAskAndAnswer.question.movieId, movieAskAndAnswer.question.id, movieAskAndAnswer.question.content, movieAskAndAnswer.question.user.getAvatarurl());
                    RouterUtils.safeStartActivity(context, intent);
                }
            });
        }
    }

    /**
     * The null check lets this run before createContentView. Hiding uses GONE, so the divider
     * gives up its space instead of leaving a gap.
     */
    public void setLineVisible(boolean visible) {
        if (footLine != null) {
            footLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
