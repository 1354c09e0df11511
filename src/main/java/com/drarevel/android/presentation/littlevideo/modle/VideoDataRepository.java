/*
 * Singleton that carries out VideoRepository through Retrofit-style VideoService proxies built by
 * INetService. Each method takes the fields it needs from a Params object (mExtP, mPageParams,
 * mOrigin), calls one VideoService endpoint and returns the RxJava 1 Observable. Some methods also
 * map the response to a Boolean. Every request is made with CacheTime.NO_CACHE as the header, and
 * the tag is a LocalCache force flag or the caller's origin value.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import android.content.Context;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.littlevideo.api.VideoService;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VideoDataRepository implements VideoRepository{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile VideoDataRepository instance;
    private INetService mINetService;
    private Context mContext;

    private ILoginSession iLoginSession;

    /**
     * A new service proxy is requested for every call, so each request can carry its own tag and
     * header.
     */
    private VideoService getService(String tag, String header) {
        return mINetService.create(VideoService.class, tag, header);
    }

    /**
     * Keeps the application context, so the singleton does not hold an Activity.
     */
    private VideoDataRepository(Context context){
        this.mContext = context.getApplicationContext();
        mINetService = MovieServiceLoader.getService(context, INetService.class);
        iLoginSession = MovieServiceLoader.getService(context,ILoginSession.class);
    }


    public static VideoDataRepository getInstance(Context context){
        if (instance == null){
            synchronized (VideoDataRepository.class){
                // Checked a second time inside the lock, so two threads that both saw null create
                // only one instance.
                if (instance == null)
                    instance = new VideoDataRepository(context.getApplicationContext());
            }
        }
        return instance;
    }
    @Override
    public Observable<? extends PageBase<VideoComment>> getVideoComments(Params<VideoCommentExtP> params) {
        // Sends the current time in milliseconds, the page offset and limit, and a constant 1 with
        // the video id. The map only widens VideoCommentWrap to PageBase, which it already
        // extends.
        return getService(LocalCache.FORCE_CACHE,CacheTime.NO_CACHE).getVideoComments(params.mExtP.videoId,System.currentTimeMillis(),params.mPageParams.getOffset(),params.mPageParams.getLimit(),1)
                .map(new Func1<VideoCommentWrap, PageBase<VideoComment>>() {
                    @Override
                    public PageBase<VideoComment> call(VideoCommentWrap videoCommentListWrap) {
                        return videoCommentListWrap;
                    }
                });
    }

    @Override
    public Observable<Boolean> spamVideo(Params<SpamVdeoExp> params) {
        // Unwraps SuccessWrap to its success flag.
        return getService(LocalCache.FORCE_NETWORK,CacheTime.NO_CACHE).spamVideo(params.mExtP.feedType,params.mExtP.feedId,params.mExtP.videoId).map(new Func1<SuccessWrap, Boolean>() {
            @Override
            public Boolean call(SuccessWrap success) {
                return success.success;
            }
        });
    }

    @Override
    public Observable<? extends PageBase<Feed>> getVideoData(Params<FeedExtP> params) {
        // Uses the request origin as the cache tag and pages by offset, limit and timestamp. Only
        // channelId is read from FeedExtP.
        return getService(params.mOrigin.getValue(),CacheTime.NO_CACHE).getVideoData(params.mExtP.channelId,params.mPageParams.getOffset(),params.mPageParams.getLimit(),params.mPageParams.getTimeStamp());
    }

    @Override
    public Observable<List<VideoChannelType>> getVideoChannelType(Params<VideoChannelTypeExtP> params) {
        return getService(params.mOrigin.getValue(),CacheTime.NO_CACHE).getVideoChannelType(params.mExtP.position);
    }

    @Override
    public Observable<Object> approveVideoComment(Params<DoApproveCommentExtP> params) {
        // approve holds the state before the tap: true sends "remove", false sends "add".
        String type = params.mExtP.approve ? "remove" : "add";
        return getService(LocalCache.FORCE_CACHE,CacheTime.NO_CACHE).approveVideoComment(type, params.mExtP.token, params.mExtP.type, params.mExtP.commentId);
    }

    @Override
    public Observable<String> spamVideoComment(Params<SpamVideoCommentExtP> params) {
        return getService(LocalCache.FORCE_NETWORK,CacheTime.NO_CACHE).spamVideoComment(params.mExtP.type,params.mExtP.targetId);
    }

    @Override
    public Observable<Boolean> deleteVideoComment(Params<DelVideoCommentExtP> params) {
        // The third argument is a fixed true.
        return getService(LocalCache.FORCE_NETWORK,CacheTime.NO_CACHE).deleteVideoComment(params.mExtP.commentId,params.mExtP.objectType,true).map(new Func1<SuccessWrap, Boolean>() {
            @Override
            public Boolean call(SuccessWrap success) {
                // A null body maps to false and not to an error.
                if (success != null)
                    return success.success;
                return false;
            }
        });
    }

    @Override
    public Observable<VideoComment> addVideoComment(Params<AddVideoCommentExtP> params) {
        // The video id is sent as its decimal string.
        return getService(LocalCache.FORCE_NETWORK,CacheTime.NO_CACHE).addVideoComment(String.valueOf(params.mExtP.videoId),params.mExtP.text,params.mExtP.objecttype);
    }

    @Override
    public Observable<VideoComment> replyVideoComment(Params<ReplyVideoCommentExtP> params) {
        return getService(LocalCache.FORCE_NETWORK,CacheTime.NO_CACHE).replyVideoComment(String.valueOf(params.mExtP.videoId),params.mExtP.content,params.mExtP.refId,params.mExtP.objecttype);
    }
}
