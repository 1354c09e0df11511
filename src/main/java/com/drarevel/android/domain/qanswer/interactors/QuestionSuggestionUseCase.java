/*
 * Fetches question suggestions as a page of QuestionSuggestionModel items. It forwards Params of
 * QuestionSuggestionExtP to QAnswerRepository.getQuestionSuggestion.
 */
package com.drarevel.android.domain.qanswer.interactors;

import com.drarevel.android.data.qanswer.model.QuestionSuggestionModel;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

import rx.Observable;

public class QuestionSuggestionUseCase extends BaseUseCase<QAnswerRepository.QuestionSuggestionExtP, PageBase<QuestionSuggestionModel>> {

    /**
     * Package-private and not final, so other classes in this package can read or replace the
     * repository after construction.
     */
    QAnswerRepository mRepository;

    public QuestionSuggestionUseCase(SchedulerProvider schedulerProvider,QAnswerRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Widened from protected to public, so code outside the use-case hierarchy can obtain the raw
     * repository stream directly.
     */
    @Override
    public Observable<? extends PageBase<QuestionSuggestionModel>> buildUseCaseObservable(Params<QAnswerRepository.QuestionSuggestionExtP> params) {
        return mRepository.getQuestionSuggestion(params);
    }
}
