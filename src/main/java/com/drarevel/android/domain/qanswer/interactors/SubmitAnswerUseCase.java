/*
 * Submits an answer by passing Params of SubmitAnswerExtP straight to
 * QAnswerRepository.submitAnswer. The AnswerSubmitResult it emits is exposed as the use case's
 * output.
 */
package com.drarevel.android.domain.qanswer.interactors;

import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

import rx.Observable;

public class SubmitAnswerUseCase extends BaseUseCase<QAnswerRepository.SubmitAnswerExtP, AnswerSubmitResult> {

    /**
     * Package-private and reassignable, and set only by the constructor shown.
     */
    QAnswerRepository mRepository;

    public SubmitAnswerUseCase(SchedulerProvider schedulerProvider, QAnswerRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Public rather than protected, so callers can get the repository Observable directly.
     */
    @Override
    public Observable<? extends AnswerSubmitResult> buildUseCaseObservable(Params<QAnswerRepository.SubmitAnswerExtP> params) {
        return mRepository.submitAnswer(params);
    }
}
