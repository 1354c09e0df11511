/*
 * Implements the trailer repository on top of TrailerService calls, built by INetService with a
 * cache policy and cache time per request. Results that change user state feed two side channels:
 * ApproveLocal keeps approvals for the current user, and DataSyncClient stores and broadcasts
 * WishSyncData, ApproveSyncData and TrailerCommentSynData for other listeners. Every call except
 * the comment list forces the network with no cache; comment lists use the caller's origin policy
 * and a 30 minute cache. The singleton holds only the application context.
 */
package com.drarevel.android.data.trailer;

import android.content.Context;

import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.WishSyncData;
import com.drarevel.android.data.trailer.models.DoWishResult;
import com.drarevel.android.data.trailer.models.TrailerCommentSynData;
import com.drarevel.android.data.trailer.models.TrailerCommentWrap;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.page.Paging;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.ApproveSyncData;
import com.drarevel.android.domain.trailer.models.SimpleMovie;
import com.drarevel.android.domain.trailer.models.SuccessWrap;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.domain.trailer.models.TrailerComment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;

import rx.Observable;
import rx.functions.Func1;

public class TrailerDataRepository implements TrailerRepository {

    private static volatile TrailerDataRepository instance;

    /**
     * Double-checked creation on the volatile field so concurrent first calls build one instance.
     */
    public static TrailerDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (TrailerDataRepository.class) {
                if (instance == null) {
                    instance = new TrailerDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private INetService mINetService;
    private ILoginSession iLoginSession;

    private TrailerDataRepository(Context context) {
        mContext = context.getApplicationContext();
        mINetService = MovieServiceLoader.getService(context, INetService.class);
        iLoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
    }

    /**
     * Asks INetService for a service with the given cache policy and cache time on every call.
     */
    private TrailerService getService(String cachePolicy, String cacheTime) {
        return mINetService.create(TrailerService.class, cachePolicy, cacheTime);
    }

    @Override
    public Observable<? extends PageBase<TrailerBean>> getMovieTrailers(final Params<MovieTrailerExtP> param) {
        // Trailer pages are fetched without cache, passing the paging offset and limit and the
        // session token.
        return this.getService("force_network", CacheTime.NO_CACHE)
                .getMovieTrailers(param.mExtP.movieId,
                        param.mExtP.firstVideoId,
                        param.mExtP.subject,
                        param.mPageParams.getOffset(),
                        param.mPageParams.getLimit(),
                        iLoginSession.getToken());
    }

    @Override
    public Observable<? extends PageBase<TrailerComment>> getTrailerComments(final Params<TrailerCommentExtP> params) {
        // The cache policy comes from the request origin, with responses kept for up to 30
        // minutes.
        return this.getService(params.mOrigin.getValue(), CacheTime.MIN_30)
                .getTrailerComments(params.mExtP.videoId,
                        params.mExtP.firstCommentId,
                        params.mPageParams.getOffset(),
                        params.mPageParams.getLimit(),
                        iLoginSession.getToken())
                .map(new Func1<TrailerCommentWrap, PageBase<TrailerComment>>() {
                    @Override
                    public PageBase<TrailerComment> call(TrailerCommentWrap wrap) {
                        if (wrap != null) {
                            // hasNext needs a non-empty page and more items beyond it: offset 20
                            // with 10 comments and total 35 gives 30 < 35, true; with total 30 it
                            // gives false.
                            boolean hasNext = !CollectionUtils.isEmpty(wrap.comments);
                            if (hasNext) {
                                hasNext = wrap.comments.size() + params.mPageParams.getOffset() < wrap.total;
                            }
                            // Paging is attached to the wrapper so callers get limit, offset,
                            // total and hasNext together.
                            wrap.customPaging = new Paging(hasNext, params.mPageParams.getLimit(), params.mPageParams.getOffset(), wrap.total);

                            // 初始化是否赞同
                            ApproveLocal approveLocal = ApproveLocal.getInstance(mContext, iLoginSession.getUserId());
                            // Marks each comment approved from the local set; with a user id of
                            // zero or below, or an empty page, the flags are left as parsed.
                            if (approveLocal != null && !CollectionUtils.isEmpty(wrap.comments)) {
                                for (TrailerComment comment : wrap.comments) {
                                    comment.isApproved = approveLocal.isApproved(comment.id);
                                }
                            }

                            // 数据同步
                            if (wrap.obj != null && wrap.obj.id > 0) {
                                // The wrapper's obj is stored and broadcast only when its id is
                                // positive.
                                DataSyncClient.getInstance(mContext).addOrUpdate(new TrailerCommentSynData(wrap.obj));
                            }
                        }
                        // A null wrapper passes through unchanged.
                        return wrap;
                    }
                });
    }

    @Override
    public Observable<Void> doMovieWishAction(final Params<DoWishExtP> params) {
        // wentWish picks the endpoint: true posts a wish, false deletes it.
        boolean doWish = params.mExtP.wentWish;
        return (doWish ? getService("force_network", CacheTime.NO_CACHE)
                        .doMovieWish(params.mExtP.movieId)
                : getService("force_network", CacheTime.NO_CACHE)
                        .cancelMovieWish(params.mExtP.movieId))
                .map(new Func1<DoWishResult, Void>() {
                    @Override
                    public Void call(DoWishResult doWishResult) {
                        // After the call succeeds, the new wish state is stored and broadcast
                        // keyed by movieId, and the observable emits null as its Void value.
                        WishSyncData syncData = new WishSyncData(params.mExtP.movieId, params.mExtP.wentWish);
                        DataSyncClient.getInstance(mContext).addOrUpdate(syncData);
                        return null;
                    }
                });
    }

    @Override
    public Observable<SimpleMovie> getRelatedMovie(Params<Long> params) {
        // Returns movie info for the given movie id straight from the service.
        return getService("force_network", CacheTime.NO_CACHE)
                .getTrailerRelatedMovie(params.mExtP);
    }

    @Override
    public Observable<Boolean> spamTrailerComment(Params<Long> params) {
        return getService("force_network", CacheTime.NO_CACHE)
                .spamTrailerComment(params.mExtP)
                .map(new Func1<SuccessWrap, Boolean>() {
                    @Override
                    public Boolean call(SuccessWrap successWrap) {
                        // A null response counts as failure.
                        if (successWrap != null)
                            return successWrap.success;
                        return false;
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteTrailerComment(Params<Long> params) {
        return getService("force_network", CacheTime.NO_CACHE)
                .deleteTrailerComment(params.mExtP)
                .map(new Func1<SuccessWrap, Boolean>() {
                    @Override
                    public Boolean call(SuccessWrap successWrap) {
                        // As with spam, a null response maps to false.
                        if (successWrap != null)
                            return successWrap.success;
                        return false;
                    }
                });
    }

    @Override
    public Observable<Boolean> approveTrailerComment(final Params<DoApproveExtP> params) {
        // The type field is "0" when approving and "1" when withdrawing, e.g. approve=true sends
        // type=0.
        return getService("force_network", CacheTime.NO_CACHE)
                .doVideoCommentApprove(params.mExtP.commentId, String.valueOf(params.mExtP.approve ? 0 : 1))
                .map(new Func1<SuccessWrap, Boolean>() {
                    @Override
                    public Boolean call(SuccessWrap successWrap) {
                        if (successWrap != null) {
                            // Local state and the broadcast change only on success, so a failed
                            // call leaves isApproved as it was.
                            if (successWrap.success) {
                                // With no valid user id this is null, and only the broadcast
                                // happens.
                                ApproveLocal approveLocal = ApproveLocal.getInstance(mContext, iLoginSession.getUserId());
                                if (approveLocal != null) {
                                    approveLocal.updateApprove(params.mExtP.commentId, params.mExtP.approve);
                                }
                                DataSyncClient.getInstance(mContext).addOrUpdate(new ApproveSyncData(params.mExtP.commentId, params.mExtP.approve));
                            }
                            return successWrap.success;
                        }
                        return false;
                    }
                });
    }

    @Override
    public Observable<Boolean> addTrailerComment(final Params<AddTrailerCommentExtP> params) {
        // The comment is posted with feature "video", the session user id, and refId from the
        // caller.
        return getService("force_network", CacheTime.NO_CACHE)
                .addTrailerComment(params.mExtP.videoId,
                        "video",
                        iLoginSession.getUserId(),
                        params.mExtP.refId,
                        params.mExtP.content)
                .map(new Func1<SuccessWrap, Boolean>() {
                    @Override
                    public Boolean call(SuccessWrap successWrap) {
                        if (successWrap != null)
                            return successWrap.success;
                        return false;
                    }
                });
    }

    @Override
    public Observable<Object> countVideoPlayTimes(Params<PlayTimesExtP> params) {
        // Reports a play of the video with its movie and refer value; the raw response is passed
        // through.
        return getService("force_network", CacheTime.NO_CACHE)
                .countVideoPlayTimes(params.mExtP.videoId, params.mExtP.movieId, params.mExtP.refer);
    }

}
