/*
 * Submits a question by passing Params of SubmitQuestionExtP straight to
 * QAnswerRepository.submitQuestion. The AskSubmitResult it emits is exposed as the use case's
 * output.
 */
package com.drarevel.android.domain.qanswer.interactors;

import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

import rx.Observable;

public class SubmitQuestionUseCase extends BaseUseCase<QAnswerRepository.SubmitQuestionExtP,AskSubmitResult>{

    /**
     * Package-private and reassignable, and set only by the constructor shown.
     */
    QAnswerRepository mRepository;

    public SubmitQuestionUseCase(SchedulerProvider schedulerProvider,QAnswerRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Public rather than protected, so callers can get the repository Observable directly.
     */
    @Override
    public Observable<? extends AskSubmitResult> buildUseCaseObservable(Params<QAnswerRepository.SubmitQuestionExtP> params) {
        return mRepository.submitQuestion(params);
    }
}
