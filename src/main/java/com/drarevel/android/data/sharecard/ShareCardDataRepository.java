/*
 * Serves the share-card screens with movie, book, comment, QR-code, record-count and
 * birthday-actor data by creating a ShareCardService proxy through the network service on every
 * call and returning its Rx stream. The single instance looks up its network, login-session and
 * environment services once, at construction. Each method then reads the current token or user id
 * from the login session at call time, so a login change is seen on the next request. Every
 * request passes CacheTime.NO_CACHE, and a few results are mapped from their wrapper types to
 * plain values.
 */
package com.drarevel.android.data.sharecard;

import android.content.Context;

import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.data.sharecard.beam.MovieQrCodeWrap;
import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.data.sharecard.beam.RecordCountWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.model.BirthdayActorInfo;
import com.drarevel.android.domain.repository.ShareCardRepository;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;
import rx.functions.Func1;

public class ShareCardDataRepository implements ShareCardRepository {

    /**
     * volatile so that a thread which sees a non-null value in the unlocked check also sees the
     * fields the constructor set.
     */
    private static volatile ShareCardDataRepository instance;

    private Context mContext;

    private INetService mINetService;

    private ILoginSession mILoginSession;

    private IEnvironment mEnvironment;

    /**
     * Private so instances come only from getInstance; the three services are looked up here once
     * and kept for the life of the instance.
     */
    private ShareCardDataRepository(Context context) {
        mContext = context;
        mINetService = MovieServiceLoader.getService(context, INetService.class);
        mILoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        mEnvironment = MovieServiceLoader.getService(context, IEnvironment.class);
    }

    /**
     * Double-checked locking: the first call builds the instance from the application context, so
     * no Activity is held; later calls return that instance and ignore their argument.
     */
    public static ShareCardDataRepository getInstance(Context appContext) {
        if (instance == null) {
            synchronized (ShareCardDataRepository.class) {
                if (instance == null) {
                    instance = new ShareCardDataRepository(appContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A new proxy is made on each call; origin and cacheTime are handed to the network service,
     * which decides how they shape the request.
     */
    private ShareCardService getService(String origin, String cacheTime) {
        return mINetService.create(ShareCardService.class, origin, cacheTime);
    }

    @Override
    public Observable<MovieWrap> getMovieDetail(Params<Long> param) {
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE)
                .getMovieDetail(param.mExtP, mILoginSession.getToken(), "");
    }

    @Override
    public Observable<MovieComment> getMovieCommentInfo(Params<Long> movieParam) {
        // Read on every call; a negative id such as -1 is sent as 0.
        long userId = mILoginSession.getUserId();
        return getService("force_network", CacheTime.NO_CACHE)
                .getMovieCommentInfo(movieParam.mExtP, userId < 0 ? 0L : userId);
    }

    @Override
    public Observable<String> getMovieWeiChatQrCode(Params<Long> movieParam) {
        // Maps the wrapper to its image string, turning a null wrapper into an empty string.
        return getService("force_network", CacheTime.NO_CACHE)
                .getWeichatQrcode("movie", movieParam.mExtP)
                .map(new Func1<MovieQrCodeWrap, String>() {
                    @Override
                    public String call(MovieQrCodeWrap wrap) {
                        return wrap != null ? wrap.img : "";
                    }
                });
    }

    @Override
    public Observable<Integer> getUserRecordCount(Params<Long> movieParam) {
        // Channel 1 uses the path endpoint with the token as a header; any other channel uses the
        // query endpoint without a token. In both, mExtP is sent as the user id and a null wrapper
        // yields 0.
        if (mEnvironment.getChannelId() == 1) {
            return getService("force_network", CacheTime.NO_CACHE)
                    .getRecordCount(movieParam.mExtP, mILoginSession.getToken())
                    .map(new Func1<RecordCountWrap, Integer>() {
                        @Override
                        public Integer call(RecordCountWrap wrap) {
                            return wrap != null ? wrap.markedCount : 0;
                        }
                    });
        } else {
            return getService("force_network", CacheTime.NO_CACHE)
                    .getUserRecordCount(movieParam.mExtP)
                    .map(new Func1<RecordCountWrap, Integer>() {
                        @Override
                        public Integer call(RecordCountWrap wrap) {
                            return wrap != null ? wrap.markedCount : 0;
                        }
                    });
        }
    }

    @Override
    public Observable<Book> getBookDetail(Params<Long> bookParam) {
        return getService("force_network", CacheTime.NO_CACHE)
                .getBookDetail(bookParam.mExtP, mILoginSession.getToken());
    }

    @Override
    public Observable<BookCommentListWrap> getBookCommentInfo(Params<Long> param) {
        // mPageParams must be set; its timestamp, offset and limit go out as query parameters in
        // that order.
        return getService("force_network", CacheTime.NO_CACHE)
                .getBookCommentListForPage(param.mExtP, param.mPageParams.getTimeStamp(), param.mPageParams.getOffset(),
                        param.mPageParams.getLimit(), mILoginSession.getToken());
    }

    @Override
    public Observable<BirthdayActorInfo> getBirthdayActorInfo(Params<Long> param) {
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE)
                .getBirthdayActorInfo(param.mExtP)
                .map(new Func1<BirthdayActorInfo, BirthdayActorInfo>() {
                    @Override
                    public BirthdayActorInfo call(BirthdayActorInfo birthdayActorInfo) {
                        // Passes the value through unchanged, so a null response stays null.
                        if (birthdayActorInfo != null) {
                            return birthdayActorInfo;
                        }
                        return null;
                    }
                });
    }

}
