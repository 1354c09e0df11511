/*
 * A page component that builds a QAnswerBlock, reads movie parameters from a Bundle and loads a
 * short Q&A list into the block. The host should call createContentView before setParam and
 * loadData, because both forward values only when the block exists. loadData runs the use case for
 * the movie id. It fills the block through its own subscription only when a LifeCycleProvider has
 * been bound. The caller also gets a shared observable of the same request.
 */
package com.drarevel.android.presentation.qanswer.block.movieDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.business.viewinject.IComponent;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.interactors.GetMovieDetailAskAndAnswerUseCase;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.qanswer.dataimpl.QAnswerRepositoryInjector;

import rx.Observable;
import rx.Subscriber;

public class QAnswerBlockVM implements IComponent {

    /**
     * Page size wrapped in PageParams for the request.
     */
    private final int ITEM_SIZE = 3;
    private QAnswerBlock answerBlock;
    private Bundle mParam;
    private Context context;
    private LifeCycleProvider lifeCycleProvider;

    private long movieId;
    private String movieName;
    private int movieShowStatus;


    public QAnswerBlockVM(Context context) {
        this.context = context;
    }

    @Override
    public View createContentView(Context context, ViewGroup container) {
        answerBlock = new QAnswerBlock(context);
        return answerBlock;
    }

    @Override
    public void setParam(Bundle param) {
        mParam = param;
        // A missing movieId falls back to 0, which loadData treats as nothing to load.
        movieId = param.getLong("movieId", 0);
        movieName = param.getString("movieName");
        movieShowStatus = param.getInt("movieShowSt");
        // If the block is not built yet this is skipped; onNext passes the same values again once
        // data arrives.
        if (answerBlock != null) {
            answerBlock.setJumpParams(movieId, movieName, movieShowStatus);
        }
    }

    @Override
    public boolean setHeaderView(View header) {
        return false;
    }

    @Override
    public boolean setFooterView(View footer) {
        return false;
    }

    @Override
    public void bindLifeCycleProvider(LifeCycleProvider lifeCycleProvider) {
        this.lifeCycleProvider = lifeCycleProvider;
    }

    @Override
    public Observable<?> loadData(boolean force) {

        if (mParam == null) {
            // Without setParam the caller gets a single null item and no request is made.
            return Observable.just(null);
        }
        // Id and name are read again from the saved Bundle, but show status is kept from setParam.
        movieId = mParam.getLong("movieId", 0);
        movieName = mParam.getString("movieName");

        if (movieId <= 0) {
            return Observable.just(null);
        }

        // force true reads from the network, false from the cache.
        Origin origin = force ? Origin.ForceNetWork : Origin.ForceCache;
        PageParams params = new PageParams(ITEM_SIZE);
        Observable<MovieDetailAskAndAnswer> share = (Observable<MovieDetailAskAndAnswer>) new GetMovieDetailAskAndAnswerUseCase(SchedulerProviderImpl.instance, QAnswerRepositoryInjector.inject(context))
                .execute(new Params<>(origin, movieId, params));

        // With no bound provider no subscription is made here, so the block is filled only if
        // something else pushes data into it.
        if (lifeCycleProvider != null) {
            share
                    .compose(lifeCycleProvider.bindUntil())
                    .subscribe(new Subscriber<MovieDetailAskAndAnswer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; the block keeps its previous content.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(MovieDetailAskAndAnswer data) {
                            if (answerBlock != null) {
                                answerBlock.setJumpParams(movieId, movieName, movieShowStatus);
                                answerBlock.setData(data);
                            }
                        }
                    });
        }

        // share() lets all of the caller's subscribers reuse one subscription to the request.
        return share.share();
    }

    @Override
    public Observable<Bundle> getOutDataEvents() {
        return Observable.empty();
    }
}
