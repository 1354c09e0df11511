/*
 * Paged view model that loads a movie's trailers through GetMovieTrailerUseCase. Each start also
 * emits a start event, so the header can fetch its movie and banner next to the first trailer
 * page.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.interactors.GetMovieTrailerUseCase;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TrailerListHeaderVM extends DefaultPageViewModel<TrailerRepository.MovieTrailerExtP, TrailerBean> {

    public TrailerListHeaderVM(Context context) {
        super(new GetMovieTrailerUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(context)));
    }

    @Override
    protected void onStart(Params<TrailerRepository.MovieTrailerExtP> params) {
        super.onStart(params);
        // Emits after the base start, and only subscribers present now receive it.
        startLoadEvent.onNext(null);
    }

    public Observable<Void> getStartLoadEvent() {
        // share() lets every subscriber use one connection to the subject.
        return startLoadEvent.share();
    }
    private PublishSubject<Void> startLoadEvent = PublishSubject.create();
}
