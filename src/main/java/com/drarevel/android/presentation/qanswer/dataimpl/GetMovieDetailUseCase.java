/*
 * A use case that loads a Movie for a Long parameter by handing its Params straight to
 * QAnswerRepository.getMovieDetail. The repository is given in the constructor and kept for later
 * calls.
 */
package com.drarevel.android.presentation.qanswer.dataimpl;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

import rx.Observable;

public class GetMovieDetailUseCase extends BaseUseCase<Long, Movie> {

    private QAnswerRepository repository;

    public GetMovieDetailUseCase(QAnswerRepository repository) {
        this.repository = repository;
    }
    @Override
    protected Observable<Movie> buildUseCaseObservable(Params<Long> params) {
        // Params pass through unchanged, so the repository gets the same origin and id the caller
        // built.
        return repository.getMovieDetail(params);
    }
}
