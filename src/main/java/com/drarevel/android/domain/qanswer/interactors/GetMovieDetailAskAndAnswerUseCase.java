/*
 * Builds the question-and-answer section of one movie's detail page. The constructor stores the
 * repository and passes the scheduler provider to BaseUseCase. Each build hands the Params with
 * the Long movie id straight to QAnswerRepository.getMovieDetailAskAndAnswer.
 */
package com.drarevel.android.domain.qanswer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

import rx.Observable;

//获取某一部电影详情提问列表,根据电影id
public class GetMovieDetailAskAndAnswerUseCase extends BaseUseCase<Long, MovieDetailAskAndAnswer>{
    private QAnswerRepository mQAnswerRepository;

    public GetMovieDetailAskAndAnswerUseCase(SchedulerProvider schedulerProvider,QAnswerRepository qAnswerRepository) {
        super(schedulerProvider);
        mQAnswerRepository = qAnswerRepository;
    }

    @Override
    protected Observable<? extends MovieDetailAskAndAnswer> buildUseCaseObservable(Params<Long> params) {
        // The result is a list plus a separate size, emitted unchanged.
        return mQAnswerRepository.getMovieDetailAskAndAnswer(params);
    }
}
