/*
 * Implements the short-comment repository by creating a network service proxy for each call
 * through the shared net service. Most responses are turned into the simple value the domain layer
 * expects: an id, a flag, a count or a string, with 0, false or an empty string when the body is
 * null. Several successful writes also store a record in the shared data sync client, covering
 * comment edits and deletes, comment likes, replies and viewed marks. When comment lists load,
 * stored like records are read back to overlay the server's like state and count, and level 1
 * lists drop the user's own comment from the hot and regular lists.
 */
package com.drarevel.android.data.mc;

import android.content.Context;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.mc.bean.CommentsReplyList;
import com.drarevel.android.data.mc.bean.EditCommentTips;
import com.drarevel.android.data.mc.bean.IdWrap;
import com.drarevel.android.data.mc.bean.MovieQrCodeWrap;
import com.drarevel.android.data.mc.bean.MovieWrap;
import com.drarevel.android.data.mc.bean.RecordCountWrap;
import com.drarevel.android.data.mc.bean.ReplyStatusWrap;
import com.drarevel.android.data.mc.bean.SuccessWrap;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.ShortCommentApproveSyncData;
import com.drarevel.android.data.sync.data.ShortCommentSyncData;
import com.drarevel.android.data.sync.data.ViewedSyncData;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.bean.UserShortComment;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.mc.CommentReplySyncData;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 短评模块的 Repository 实现
 */
public class ShortCommentDataRepository implements ShortCommentRepository {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ShortCommentDataRepository instance;
    private INetService mINetService;
    private ILoginSession mILoginSession;
    private Context mContext;
    /**
     * Shared sync store that the mapping callbacks below write to after successful writes.
     */
    private DataSyncClient client;
    private IEnvironment mEnvironment;

    /**
     * Resolves the net, login and environment services once; user id, token and fingerprint are
     * then read from them at each call, not cached here.
     */
    private ShortCommentDataRepository(Context context) {
        mContext = context;
        mINetService = MovieServiceLoader.getService(context, INetService.class);
        mILoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        mEnvironment = MovieServiceLoader.getService(context, IEnvironment.class);
        client = DataSyncClient.getInstance(context);
    }

    /**
     * The unsynchronized check skips locking after the first call, and the second check inside the
     * lock stops two racing threads from both constructing. Only the application context is kept,
     * so a passed Activity is not retained, and the context of later calls is ignored.
     */
    public static ShortCommentDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ShortCommentDataRepository.class) {
                if (instance == null) {
                    instance = new ShortCommentDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Passes the origin string and cache time to the net service, which builds a fresh
     * ShortCommentService proxy for this request.
     */
    private ShortCommentService getService(String origin, String cache) {
        return mINetService.create(ShortCommentService.class, origin, cache);
    }

    @Override
    public Observable<? extends PageBase<UserShortComment>> getUserShortComments(Params<Void> params) {
        // Only this method and getMovieCommentList take the origin from params; offset and limit
        // come from the page params and the cache time is MIN_10.
        return getService(params.mOrigin.getValue(), CacheTime.MIN_10)
                .getUserShortComments(params.mPageParams.getOffset(), params.mPageParams.getLimit());
    }

    @Override
    public Observable<Comment> getMyShortComment(Params<Long> params) {

        // Reuses the comment list endpoint with level 1, the current user id, type 3,
        // containSelfComment true, tag 0, ts 0, offset 0 and limit 1, so only the myComment part
        // of the response is used.
        return getService("force_network", CacheTime.MIN_10).getMovieCommentList(
                params.mExtP, 1, mILoginSession.getUserId(), 3, true, 0, 0, 0, 1)
                .map(new Func1<MovieCommentList, Comment>() {
                    @Override
                    public Comment call(MovieCommentList movieCommentList) {
                        // A null list, a null myComment or an id of 0 or less all emit null
                        // instead of a comment.
                        if (movieCommentList != null
                                && movieCommentList.myComment != null
                                && movieCommentList.myComment.id > 0) {
                            return movieCommentList.myComment;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<Long> addShortComment(Params<AddShortCommentExtP> params) {
        AddShortCommentExtP p = params.mExtP;
        // Returns the new comment id, or 0 when the body is null; unlike modify and delete, no
        // sync record is written here.
        return getService("force_network", CacheTime.NO_CACHE).uploadMovieComment(p.movieId, p.content, p.score, p.spoiler, mEnvironment.getFingerprint()).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Long> modifyShortComment(Params<ModifyShortCommentExtP> params) {
        ModifyShortCommentExtP p = params.mExtP;
        // Copied into a final local so the anonymous mapper can still use it when the response
        // arrives.
        final long movieId = p.movieId;
        return getService("force_network", CacheTime.NO_CACHE).modifyMovieComment(p.commentId, p.content, p.score, p.spoiler, mEnvironment.getFingerprint()).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    // Stores the edit in the sync store with the movie id, the id the server
                    // returned and true.
                    client.addOrUpdate(new ShortCommentSyncData(movieId, idWrap.id, true));
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Long> deleteShortComment(Params<DeleteShortCommentExtP> params) {
        DeleteShortCommentExtP p = params.mExtP;
        final long movieId = p.movieId;
        // Reads the params field commendId as the comment id and sends the login token as a query
        // parameter.
        return getService("force_network", CacheTime.NO_CACHE).deleteMovieComment(p.commendId, mILoginSession.getToken()).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    // Same sync record type as in modify, but with false to mark the comment as
                    // deleted.
                    client.addOrUpdate(new ShortCommentSyncData(movieId, idWrap.id, false));
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Integer> getUserRecordCount(Params<Long> params) {
        // The param is the user id; a null body gives a count of 0 instead of an error.
        return getService("force_network", CacheTime.NO_CACHE).getUserRecordCount(params.mExtP).map(new Func1<RecordCountWrap, Integer>() {
            @Override
            public Integer call(RecordCountWrap recordCountWrap) {
                if (recordCountWrap != null) {
                    return recordCountWrap.markedCount;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public Observable<Comment> getMovieCommentInfo(Params<Long> params) {
        long commentId = params.mExtP;
        long userId = mILoginSession.getUserId();
        // A negative user id from the session is sent as 0, e.g. -1 becomes 0, so the userId query
        // is never negative.
        if (userId < 0) {
            userId = 0;
        }
        return getService("force_network", CacheTime.NO_CACHE).getMovieCommentInfo(commentId, userId);
    }

    @Override
    public Observable<String> getMovieWeiChatQrCode(Params<Long> params) {
        // Requests a QR code of type "movie" for the given movie id and returns its img field, or
        // an empty string when the body is null.
        return getService("force_network", CacheTime.NO_CACHE).getWeichatQrcode("movie", params.mExtP).map(new Func1<MovieQrCodeWrap, String>() {
            @Override
            public String call(MovieQrCodeWrap movieQrCodeWrap) {
                if (movieQrCodeWrap != null) {
                    return movieQrCodeWrap.img;
                } else {
                    return "";
                }
            }
        });
    }


    @Override
    public Observable<Boolean> doShortCommentApprove(Params<DoShortCommentApproveExtP> params) {
        final DoShortCommentApproveExtP doShortCommentApproveExtP = params.mExtP;
        // wentApprove picks the like or unlike endpoint. Each branch stores a like record with 0,
        // the comment id and the new state only when the server reports true, and passes the
        // Boolean on unchanged.
        return doShortCommentApproveExtP.wentApprove ? getService("force_network", CacheTime.NO_CACHE).doCommentApprove(doShortCommentApproveExtP.commentId, mEnvironment.getFingerprint())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            client.addOrUpdate(
                                    new ShortCommentApproveSyncData(0, doShortCommentApproveExtP.commentId, true));
                        }
                    }
                })
                : getService("force_network", CacheTime.NO_CACHE).cancelCommentApprove(doShortCommentApproveExtP.commentId).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    client.addOrUpdate(
                            new ShortCommentApproveSyncData(0, doShortCommentApproveExtP.commentId, false));
                }
            }
        });
    }

    @Override
    public Observable<Boolean> doShortCommentReplyApprove(Params<DoShortCommentReplyApproveExtP> params) {
        DoShortCommentReplyApproveExtP doShortCommentReplyApproveExtP = params.mExtP;
        // Reply likes go straight to the server with the token as a header, and no sync record is
        // written, unlike comment likes.
        return doShortCommentReplyApproveExtP.wentApprove ? getService("force_network", CacheTime.NO_CACHE).doCommentReplyApprove(mILoginSession.getToken(), doShortCommentReplyApproveExtP.replyId, mEnvironment.getFingerprint())
                : getService("force_network", CacheTime.NO_CACHE).cancelCommentReplyApprove(mILoginSession.getToken(), doShortCommentReplyApproveExtP.replyId);
    }

    @Override
    public Observable<PageBase<ReplyStatusWrap>> getCommentsReplies(Params<GetCommentsRepliesExtP> params) {
        GetCommentsRepliesExtP getCommentsRepliesExtP = params.mExtP;
        // Pages by timestamp, offset and limit from the page params; the map only widens
        // CommentsReplyList to PageBase<ReplyStatusWrap>, which compiles because it is that page
        // type.
        return getService("force_network", CacheTime.NO_CACHE).getCommentsReplies(
                getCommentsRepliesExtP.commentId, params.mPageParams.getTimeStamp(),
                params.mPageParams.getOffset(), params.mPageParams.getLimit())
                .map(new Func1<CommentsReplyList, PageBase<ReplyStatusWrap>>() {
                    @Override
                    public PageBase<ReplyStatusWrap> call(CommentsReplyList commentsReplyList) {
                        return commentsReplyList;
                    }
                });
    }

    @Override
    public Observable<Long> postCommentsReplies(Params<PostCommentsRepliesExtP> params) {
        // Sends the user id and token as headers, and passes refer twice because the service sends
        // it both as a form field and as a query parameter.
        return getService("force_network", CacheTime.NO_CACHE).postCommentsReplies(
                mILoginSession.getUserId(), mILoginSession.getToken(),
                params.mExtP.commentId, params.mExtP.content,
                params.mExtP.refer, params.mExtP.refer, mEnvironment.getFingerprint()).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    // Stores the new reply id as added; deleteCommentsReplies writes the same
                    // record type with false.
                    client.addOrUpdate(new CommentReplySyncData(idWrap.id, true));
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Long> deleteCommentsReplies(Params<DeleteCommentsRepliesExtP> params) {
        return getService("force_network", CacheTime.NO_CACHE).deleteCommentsReplies(mILoginSession.getToken(), params.mExtP.replyId).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    client.addOrUpdate(new CommentReplySyncData(idWrap.id, false));
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Long> postReplySpam(Params<PostReplySpamExpt> params) {
        // Reports a reply as spam for the given user and reply id, returns the server id or 0, and
        // writes no sync record.
        return getService("force_network", CacheTime.NO_CACHE).postReplySpam(
                mILoginSession.getToken(), params.mExtP.userId, params.mExtP.replyId, mEnvironment.getFingerprint()
        ).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });
    }

    @Override
    public Observable<Long> doSpamReport(Params<Long> params) {
        // Reports a comment as spam: the param is the comment id, and the reporting user's id
        // comes from the session.
        return getService("force_network", CacheTime.NO_CACHE).doSpamReport(
                mILoginSession.getToken(), mILoginSession.getUserId(), params.mExtP, mEnvironment.getFingerprint()
        ).map(new Func1<IdWrap, Long>() {
            @Override
            public Long call(IdWrap idWrap) {
                if (idWrap != null) {
                    return idWrap.id;
                } else {
                    return 0L;
                }
            }
        });

    }

    @Override
    public Observable<String> getEditCommentTips(Params<Long> params) {
        // Returns the tip text for editing a comment on this movie, or an empty string when the
        // body is null.
        return getService("force_network", CacheTime.NO_CACHE).getEditCommentTips(mILoginSession.getToken(), params.mExtP).map(new Func1<EditCommentTips, String>() {
            @Override
            public String call(EditCommentTips editCommentTips) {
                if (editCommentTips != null) {
                    return editCommentTips.desc;
                } else {
                    return "";
                }
            }
        });
    }

    @Override
    public Observable<List<HotCommentKey>> getHotCommentKeyList(Params<Long> params) {
        // Passes the hot tag list through without mapping or a null fallback.
        return getService("force_network", CacheTime.NO_CACHE).getHotCommentKeyList(params.mExtP, mILoginSession.getToken());
    }

    @Override
    public Observable<Movie> getMovieDetail(Params<Long> params) {
        // Requests the movie with an empty refer and unwraps its movie field.
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE).getMovieDetail(params.mExtP, mILoginSession.getToken(), "").map(new Func1<MovieWrap, Movie>() {
            @Override
            public Movie call(MovieWrap movieWrap) {
                return movieWrap.movie;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteMovieViewed(final Params<Long> params) {
        // doOnNext runs before map, so the viewed record is stored as false only when the server
        // confirms success; the map then turns a null body into false.
        return getService("force_network", CacheTime.NO_CACHE).deleteMovieViewed(params.mExtP, true, "application/x-www-form-urlencoded").doOnNext(new Action1<SuccessWrap>() {
            @Override
            public void call(SuccessWrap success) {
                if (success != null && success.success) {
                    ViewedSyncData syncData = new ViewedSyncData(params.mExtP, false);
                    DataSyncClient.getInstance(mContext).addOrUpdate(syncData);
                }
            }
        }).map(new Func1<SuccessWrap, Boolean>() {
            @Override
            public Boolean call(SuccessWrap success) {
                if (success != null) {
                    return success.success;
                }
                return false;
            }
        });
    }

    @Override
    public Observable<MovieCommentList> getMovieCommentList(final Params<MovieCommentsExtp> params) {
        MovieCommentsExtp extp = params.mExtP;
        // Page size is fixed at 15 here instead of coming from the page params, while timestamp
        // and offset still come from them.
        return getService(params.mOrigin.getValue(), CacheTime.NO_CACHE).getMovieCommentList(
                extp.movieId, extp.level, mILoginSession.getUserId(), extp.type, extp.containSelfComment, extp.tag,
                params.mPageParams.getTimeStamp(), params.mPageParams.getOffset(), 15)
                .map(new Func1<MovieCommentList, MovieCommentList>() {
                    @Override
                    public MovieCommentList call(MovieCommentList movieCommentList) {
                        // Level 1 lists drop the user's own comment after local like state is
                        // applied; other levels keep it in place.
                        return mapLocalMovieCommentList(movieCommentList, params.mExtP.level == 1);
                    }
                });
    }

    /**
     * Mutates and returns the same list object. Example: myComment id 7 with removeMe true turns
     * hot ids [3, 7] into [3] and comments [7, 9] into [9]. If myComment is missing or its id is 0
     * or less, it is set to null and nothing is removed.
     */
    private MovieCommentList mapLocalMovieCommentList(MovieCommentList movieCommentList, boolean removeMe) {
        if (movieCommentList != null) {
            long myId = 0;
            if (movieCommentList.myComment != null && movieCommentList.myComment.id > 0) {
                mapLocalMovieComment(movieCommentList.myComment);
                myId = movieCommentList.myComment.id;
            } else {
                movieCommentList.myComment = null;
            }

            if (!CollectionUtils.isEmpty(movieCommentList.hotComments)) {
                // An explicit Iterator lets matching entries be removed during the walk without a
                // ConcurrentModificationException.
                Iterator<Comment> iterator = movieCommentList.hotComments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    mapLocalMovieComment(comment);
                    // Local like state is applied before the removal check, so even removed items
                    // were mapped.
                    if (removeMe && myId > 0) {
                        if (comment.id == myId) {
                            iterator.remove();
                        }
                    }
                }
            }

            // Same pass over the regular comment list.
            if (!CollectionUtils.isEmpty(movieCommentList.comments)) {
                Iterator<Comment> iterator = movieCommentList.comments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    mapLocalMovieComment(comment);
                    if (removeMe && myId > 0) {
                        if (comment.id == myId) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return movieCommentList;
    }

    private void mapLocalMovieComment(Comment comment) {
        DataSyncClient client = DataSyncClient.getInstance(mContext);
        // Looks up the stored like record by the key movieId-id, e.g. "42-7" for movie 42 and
        // comment 7.
        ShortCommentApproveSyncData data = client.get(ShortCommentApproveSyncData.class, comment.movieId + "-" + comment.id);
        // Only a record that disagrees with the server changes the comment. Example: server not
        // liked with upCount 10 and record liked gives liked with 11; server liked with 10 and
        // record not liked gives 9.
        if (data != null && data.isApprove != comment.likedByCurrentUser) {
            if (data.isApprove) {
                comment.likedByCurrentUser = true;
                comment.upCount = comment.upCount + 1;
            } else {
                comment.likedByCurrentUser = false;
                comment.upCount = comment.upCount - 1;
            }
        }
    }

    @Override
    public Observable<Boolean> addMovieViewed(final Params<Long> pParams) {
        // Mirrors deleteMovieViewed: after confirmed success it stores a viewed record with true,
        // and it also sends the fingerprint as a form field.
        return getService("force_network", CacheTime.NO_CACHE).addMovieViewed(pParams.mExtP, true, "application/x-www-form-urlencoded", mEnvironment.getFingerprint())
                .doOnNext(new Action1<SuccessWrap>() {
                    @Override
                    public void call(SuccessWrap success) {
                        if (success != null && success.success) {
                            ViewedSyncData syncData = new ViewedSyncData(pParams.mExtP, true);
                            DataSyncClient.getInstance(mContext).addOrUpdate(syncData);
                        }
                    }
                }).map(new Func1<SuccessWrap, Boolean>() {
                    @Override
                    public Boolean call(SuccessWrap success) {
                        if (success != null) {
                            return success.success;
                        }
                        return false;
                    }
                });
    }
}
