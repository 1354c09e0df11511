/*
 * Implements OnlineMovieRepository by forwarding each call to an OnlineMovieService built by the
 * network service. One shared instance is created lazily and keeps the network and login services
 * looked up through MovieServiceLoader. Each method builds a service with the force_network
 * strategy and no cache time, unpacks the request Params into plain arguments, and returns the
 * service's Observable unchanged. No request runs until a caller subscribes. The two comment list
 * calls add the user id only while a login session is active.
 */
package com.drarevel.android.data.onlinemovie;

import android.content.Context;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayerSchemaResult;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

public class OnlineMovieDataRepository implements OnlineMovieRepository {

    private final INetService mINetService;
    private final ILoginSession mILoginSession;

    /**
     * Marked volatile so a thread that sees a non-null instance also sees it fully built, which
     * the double-checked lock in getInstance relies on.
     */
    private static volatile OnlineMovieDataRepository instance;

    /**
     * The outer null test skips the lock once the instance exists, and the inner test keeps two
     * racing threads from building two instances. Only the application context is passed on, so an
     * Activity given here is not kept alive by the singleton.
     */
    public static OnlineMovieDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (OnlineMovieDataRepository.class) {
                if (instance == null) {
                    instance = new OnlineMovieDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private OnlineMovieDataRepository(Context context) {
        mINetService = MovieServiceLoader.getService(context, INetService.class);
        mILoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
    }

    /**
     * Creates a service with the given cache strategy and cache time; every caller in this class
     * passes force_network and CacheTime.NO_CACHE.
     */
    private OnlineMovieService getService(String cacheStrategy, String cacheTime) {
        return mINetService.create(OnlineMovieService.class, cacheStrategy, cacheTime);
    }

    @Override
    public Observable<List<ExclusiveVideo>> getExclusiveVideos(Params<Long> params) {
        // Here mExtP is the movie id itself, passed straight through as the query value.
        return getService("force_network", CacheTime.NO_CACHE).getExclusiveVideos(params.mExtP);
    }

    @Override
    public Observable<CombinationModel> getVideoCombination(
            Params<VideoCombinationExtP> params) {
        return getService("force_network", CacheTime.NO_CACHE).getVideoCombination(
                params.mExtP.movieId, params.mExtP.orderId);
    }

    @Override
    public Observable<? extends PostCommentModel> postComment(Params<PostCommentExtP> params) {
        return getService("force_network", CacheTime.NO_CACHE).postComment(
                params.mExtP.movieId, params.mExtP.comment, params.mExtP.userId);
    }

    /**
     * offset, limit and timestamp come from mPageParams. The user id is null when nobody is logged
     * in, which the service's boxed Long parameter accepts.
     */
    @Override
    public Observable<? extends PageBase<CommentModel>> getCommentList(Params<Long> params) {
        return getService("force_network", CacheTime.NO_CACHE).getCommentList(
                params.mExtP, params.mPageParams.getOffset(), params.mPageParams.getLimit(),
                params.mPageParams.getTimeStamp(), mILoginSession.isLogin() ? mILoginSession.getUserId() : null);
    }

    @Override
    public Observable<List<CommentModel>> getCommentHotList(Params<Long> params) {
        return getService("force_network", CacheTime.NO_CACHE).getCommentHotList(
                params.mExtP, mILoginSession.isLogin() ? mILoginSession.getUserId() : null);
    }

    @Override
    public Observable<? extends PostCommentModel> postCommentApprove(Params<PostCommentApproveExtP> params) {
        // A new empty TreeMap is sent as the form field map, while commentId, userId, type and
        // commentType travel as query parameters.
        Map<String, String> map = new TreeMap<>();
        return getService("force_network", CacheTime.NO_CACHE).postCommentApprove(
                params.mExtP.commentId,
                params.mExtP.userId, params.mExtP.type, params.mExtP.commentType, map);
    }

    @Override
    public Observable<PlayerSchemaResult> getPlayerSchemeResult(Params<Long> params) {
        return getService("force_network", CacheTime.NO_CACHE).getPlayerSchemaResult(
                params.mExtP);
    }

    /**
     * Returns Observable<Object>, so callers get the body without a typed model.
     */
    @Override
    public Observable<Object> countVideoPlayTimes(Params<PlayTimesExtP> params) {
        return getService("force_network", CacheTime.NO_CACHE).countVideoPlayTimes(
                params.mExtP.videoId,
                params.mExtP.movieId, params.mExtP.refer);
    }
}
