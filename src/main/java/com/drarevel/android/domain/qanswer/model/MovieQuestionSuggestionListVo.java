/*
 * Page of question suggestions. getData returns the public data field as is, so PageBase users see
 * null when it was never filled.
 */
package com.drarevel.android.domain.qanswer.model;

import com.drarevel.android.data.qanswer.model.QuestionSuggestionModel;
import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class MovieQuestionSuggestionListVo extends PageBase<QuestionSuggestionModel> {

    public List<QuestionSuggestionModel> data;
    @Override
    public List<QuestionSuggestionModel> getData() {
        return data;
    }
}
