/*
 * Binds QuestionSuggestionModel items to rows showing the question text and its answer count.
 * Tapping a row logs an event with the movie id and opens that question's answer list through
 * QARouter. HeaderFooterAdapter supplies the holder and getData, and the position passed to
 * bindDataItem indexes getData() directly.
 */
package com.drarevel.android.presentation.qanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.data.qanswer.model.QuestionSuggestionModel;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class MovieQuestionSuggestionAdapter extends HeaderFooterAdapter<QuestionSuggestionModel> {

    public MovieQuestionSuggestionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int type) {
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.drarevel_qanswer_suggestion_question_item,null);
    }

    @Override
    protected void bindDataItem(final RecyclerViewHolder holder, int position) {
        final QuestionSuggestionModel item = getData().get(position);
        final LinearLayout container = (LinearLayout) holder.getView(R.id.ll_suggestion_question_container);
        TextView title = (TextView) holder.getView(R.id.tv_suggestion_question_title);
        TextView count = (TextView) holder.getView(R.id.tv_suggestion_question_count);
        View line = holder.getView(R.id.tv_suggestion_question_line);
        title.setText(item.content);
        // The answer count fills the format argument of the string resource.
        count.setText(container.getContext().getString(R.string.drarevel_qanswer_submit_question_suggestion_item_count, item.answerCnt));
        // The first row's divider is hidden.
        if(position == 0) {
            line.setVisibility(View.GONE);
        }
        // The listener captures this row's item, so each bind replaces it with one for the current
        // data.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> valLab = new HashMap<>();
                valLab.put("movieId", item.movieId);
                MovieServiceLoader.getService(container.getContext(), IAnalyseClient.class).logMge("b_f8u4iq9w", valLab);
                QARouter qaRouter = MovieServiceLoader.getService(container.getContext(), QARouter.class);
                // The router builds the answer-list intent from the movie id, question id and
                // question text, plus an empty final argument.
                RouterUtils.safeStartActivity(container.getContext(), qaRouter.createMovieAnswerListIntent(item.movieId, item.id, item.content, ""));
            }
        });
    }
}
