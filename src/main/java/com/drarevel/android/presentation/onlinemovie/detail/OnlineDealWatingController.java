/*
 * Builds a one-shot Observable that polls the network for a movie's video combination on a fixed,
 * widening schedule and emits the first result marked available. A scanned range supplies the send
 * times, and delay turns them into timers. switchMap sends a fresh forced-network request on each
 * tick, and filter with first keeps only the first available model.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.onlinemovie.GetVideoCombinationUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 以递增的间隔轮询视频组合信息，直到其可用
 */
public class OnlineDealWatingController {
    public static Observable<CombinationModel> wating(final Context context, final long movieId) {

        // A seeded scan emits the seed first, then a running sum of floor(1.3^n) for n = 1..8.
        // That gives 0, 1, 2, 4, 6, 9, 13, 19, 27, so at most nine requests are sent.
        return Observable.range(1, 8)
                .scan(0, new Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer, Integer lenght) {
                        int result = (int) Math.pow(1.3, lenght);
                        return integer + result;
                    }

                })
                .delay(new Func1<Integer, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Integer waiting) {
                        // range emits every value at once, so each timer counts from subscription.
                        // Requests go out at 0s, 1s, 2s, 4s and so on up to 27s, with gaps
                        // widening from 1 to 8 seconds.
                        return Observable.timer(waiting, TimeUnit.SECONDS);
                    }
                }).switchMap(new Func1<Integer, Observable<? extends CombinationModel>>() {
                    @Override
                    public Observable<? extends CombinationModel> call(Integer aLong) {
                        OnlineMovieRepository.VideoCombinationExtP p = new OnlineMovieRepository.VideoCombinationExtP();
                        p.movieId = movieId;
                        Params params = new Params(Origin.ForceNetWork, p, new PageParams());

                        GetVideoCombinationUseCase useCase = new GetVideoCombinationUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(context));
                        params.setOrigin(Origin.ForceNetWork);
                        return useCase.execute(params);
                    }
                })
                .filter(new Func1<CombinationModel, Boolean>() {
                    // Once a model is available, first ends polling and unsubscribes. If none of
                    // the nine answers is available, first signals NoSuchElementException when the
                    // last request completes.
                    @Override
                    public Boolean call(CombinationModel combinationModel) {

                        return combinationModel.available;
                    }
                }).first();
    }
}
