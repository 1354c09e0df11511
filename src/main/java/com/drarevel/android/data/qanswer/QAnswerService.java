/*
 * Declares the HTTP endpoints for movie questions and answers as Retrofit-style annotated methods.
 * The network service builds an implementation whose calls each return an Rx Observable of the
 * parsed response. Reads use query and path parameters, and submissions use form fields.
 */
package com.drarevel.android.data.qanswer;

import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.data.qanswer.model.MovieWrap;
import com.drarevel.android.domain.qanswer.model.MovieAskAndAnswerListVo;
import com.drarevel.android.domain.qanswer.model.MovieQuestionSuggestionListVo;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface QAnswerService {

    /**
     * Prefix for every endpoint path here except the movie detail one.
     */
    String PATH_IDENTIFY = "review";

    /**
     * Lists a page of questions for a movie; the repository passes fixed values for the last four
     * parameters.
     */
    @GET(PATH_IDENTIFY + "/question/list.json")
    Observable<MovieAskAndAnswerListVo> getMovieAskAndAnswerList(@Query("movieId") long movieId, @Query("limit") int limit, @Query("offset") int offset,
                                                                 @Query("timestamp") long timestamp,
                                                                 @Query("type") int type,
                                                                 @Query("answerCnt") int answerCnt,
                                                                 @Query("questionTs") long questionTs,
                                                                 @Query("questionIsTop") int questionIsTop);
    /**
     * The movieId is substituted into the path, not sent as a query parameter.
     */
    @GET("mmdb/movie/v5/{movieId}.json")
    Observable<MovieWrap> getMovieDetail(@Path("movieId") long movieId, @Query("token") String token);

    @FormUrlEncoded
    @POST(PATH_IDENTIFY + "/question/info.json")
    Observable<AskSubmitResult> submitQuestion(@Field("movieId") long movieId, @Field("userId") long userId, @Field("content") String content);

    @FormUrlEncoded
    @POST(PATH_IDENTIFY + "/answer/info.json")
    Observable<AnswerSubmitResult> submitAnswer(@Field("movieId") long movieId, @Field("userId") long userId, @Field("questionId") long questionId, @Field("content") String content);

    /**
     * Shares its path with submitAnswer; the PUT method and the answerId field distinguish editing
     * an existing answer from posting a new one.
     */
    @FormUrlEncoded
    @PUT(PATH_IDENTIFY + "/answer/info.json")
    Observable<AnswerSubmitResult> submitExistAnswer(@Field("userId") long userId, @Field("answerId") long answerId, @Field("content") String content);


    /**
     * Keyword search over a movie's questions, paged by limit and offset.
     */
    @GET(PATH_IDENTIFY + "/question/search.json")
    Observable<MovieQuestionSuggestionListVo> getQuestionSuggestion(@Query("keyword") String keyword, @Query("movieId") long movieId, @Query("limit") int limit, @Query("offset") int offset);


}
