/*
 * Implements the question-and-answer repository over the network: each method builds a
 * QAnswerService through INetService, issues one request and returns its Observable, sometimes
 * reshaped by map. Submitted questions and answers, and each fetched question's answer count, are
 * written to DataSyncClient as SyncData from inside the stream, so those writes happen when the
 * Observable emits, not when the method is called. The login session supplies the user id or
 * token.
 */
package com.drarevel.android.data.qanswer;

import android.content.Context;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.data.qanswer.model.MovieWrap;
import com.drarevel.android.data.qanswer.syncdata.AnswerAddedSyncData;
import com.drarevel.android.data.qanswer.syncdata.AnswerCountSyncData;
import com.drarevel.android.data.qanswer.syncdata.QuestionAddedSyncData;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.model.MovieAskAndAnswer;
import com.drarevel.android.domain.qanswer.model.MovieAskAndAnswerListVo;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;
import com.drarevel.android.domain.qanswer.model.MovieQuestionSuggestionListVo;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class QAnswerDataRepository implements QAnswerRepository {


    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built object.
     */
    private static volatile QAnswerDataRepository instance ;

    /**
     * The second null check, inside the class lock, stops two threads that both passed the first
     * check from each creating an instance.
     */
    public static QAnswerDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (QAnswerDataRepository.class) {
                if (instance == null) {
                    instance = new QAnswerDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private INetService netService;
    private ILoginSession accountBaseInfo;
    private DataSyncClient dataSyncClient;

    private Context mContext;
    public QAnswerDataRepository(Context context) {
        mContext = context;
        netService = MovieServiceLoader.getService(context.getApplicationContext(), INetService.class);
        accountBaseInfo = MovieServiceLoader.getService(context.getApplicationContext(), ILoginSession.class);
        dataSyncClient = DataSyncClient.getInstance(context);
    }

    /**
     * Creates a new service proxy per request; every method except getMovieDetail passes
     * "force_network" with NO_CACHE.
     */
    private QAnswerService getService(String origin, String cacheTime) {
        return netService.create(QAnswerService.class, origin, cacheTime);
    }


    @Override
    public Observable<MovieDetailAskAndAnswer> getMovieDetailAskAndAnswer(Params<Long> params) {
        // Requests one page of questions for the movie id in mExtP, with the caller's limit,
        // offset and timestamp and fixed values for the other parameters.
        return getService("force_network", CacheTime.NO_CACHE).
                getMovieAskAndAnswerList(params.mExtP.longValue(), params.mPageParams.getLimit(), params.mPageParams.getOffset(),
                        params.mPageParams.getTimeStamp(), 1, -1, 0L, 1)
                .map(new Func1<MovieAskAndAnswerListVo, MovieDetailAskAndAnswer>() {
                    @Override
                    public MovieDetailAskAndAnswer call(MovieAskAndAnswerListVo movieAskAndAnswerListVo) {
                        // A missing or empty page maps to null rather than to an empty result.
                        if (movieAskAndAnswerListVo==null||movieAskAndAnswerListVo.getData().size()<1){
                            return null;
                        }
                        for (MovieAskAndAnswer movieAskAndAnswer :movieAskAndAnswerListVo.getData())
                        {
                            // Stores each question's answer count in DataSyncClient, passing the
                            // question id as the record id, before the result is emitted.
                            DataSyncClient.getInstance(mContext).addOrUpdate(new AnswerCountSyncData(movieAskAndAnswer.question.id,movieAskAndAnswer.question.answerCnt));
                        }
                        return new MovieDetailAskAndAnswer(movieAskAndAnswerListVo.data.questions,movieAskAndAnswerListVo.getPagingTotal());
                    }
                });
    }

    @Override
    public Observable<AskSubmitResult> submitQuestion(final Params<QAnswerRepository.SubmitQuestionExtP> params) {
        // Posts the question with the logged-in user's id. doOnNext runs before subscribers see
        // the result and only when a result is emitted, so a failed request records nothing.
        return getService("force_network", CacheTime.NO_CACHE).
                submitQuestion(params.mExtP.movieId,accountBaseInfo.getUserId(),params.mExtP.content)
                .doOnNext(new Action1<AskSubmitResult>() {
                    @Override
                    public void call(final AskSubmitResult askSubmitResult) {
                        if (askSubmitResult!=null){
                            // Marks the question as added, keyed by movie id and question id.
                            dataSyncClient.addOrUpdate(new QuestionAddedSyncData(askSubmitResult.movieId,askSubmitResult.id,true));
                        }
                    }
                });
    }

    @Override
    public Observable<AnswerSubmitResult> submitAnswer(final Params<QAnswerRepository.SubmitAnswerExtP> params) {
        // An oldAnswerId of 0 means a new answer, which is POSTed and recorded as
        // AnswerAddedSyncData. Any other value edits that answer with a PUT, and no sync record is
        // written; for example, 42 sends answerId 42 with the new content.
        return params.mExtP.oldAnswerId==0?
                getService("force_network", CacheTime.NO_CACHE)
                        .submitAnswer(params.mExtP.movieId,accountBaseInfo.getUserId(),params.mExtP.questionId,params.mExtP.content)
                        .doOnNext(new Action1<AnswerSubmitResult>() {
                            @Override
                            public void call(AnswerSubmitResult answerSubmitResult) {
                                if (answerSubmitResult!=null){
                                    dataSyncClient.addOrUpdate(new AnswerAddedSyncData(answerSubmitResult.movieId,answerSubmitResult.questionId,answerSubmitResult.id,true));
                                }
                            }
                        })
                :getService("force_network", CacheTime.NO_CACHE)
                 .submitExistAnswer(
                         accountBaseInfo.getUserId(),
                         params.mExtP.oldAnswerId,
                         params.mExtP.content);
    }

    @Override
    public Observable<Movie> getMovieDetail(Params<Long> params) {
        // Unlike the other requests, this one uses the caller's origin and a six-hour cache. The
        // session token goes as a query parameter, and map unwraps the Movie.
        return getService(params.mOrigin.getValue(), CacheTime.HOUR_6)
                .getMovieDetail(params.mExtP, accountBaseInfo.getToken())
                .map(new Func1<MovieWrap, Movie>() {
                    @Override
                    public Movie call(MovieWrap movieWrap) {
                        return movieWrap.movie;
                    }
                });
    }

    @Override
    public Observable<MovieQuestionSuggestionListVo> getQuestionSuggestion(Params<QuestionSuggestionExtP> params) {
        // Keyword search within one movie, returned unchanged.
        return getService("force_network", CacheTime.NO_CACHE).
                getQuestionSuggestion(params.mExtP.keyword, params.mExtP.movieId, params.mExtP.limit, params.mExtP.offset);
    }
}
