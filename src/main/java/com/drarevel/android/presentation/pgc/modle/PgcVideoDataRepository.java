/*
 * Application-wide repository that sends movie wish and actor follow requests and reduces their
 * replies to simple results. getInstance builds one shared instance with double-checked locking.
 * The constructor loads the net service once, and getService asks it for a ServicePgc proxy on
 * each request. A wish reply triggers a write of the new wish state to the data sync client, while
 * a follow reply becomes the server's state number.
 */
package com.drarevel.android.presentation.pgc.modle;

import android.content.Context;

import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.WishSyncData;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.pgc.api.ServicePgc;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;
import rx.functions.Func1;

public class PgcVideoDataRepository implements PgcVideoRepository {
    /**
     * volatile makes an instance written inside the synchronized block visible to threads that
     * read it without taking the lock.
     */
    private static volatile PgcVideoDataRepository instance;

    public static PgcVideoDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (PgcVideoDataRepository.class) {
                if (instance == null) {
                    // Only the application Context is kept, so the long-lived singleton does not
                    // hold an Activity.
                    instance = new PgcVideoDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private INetService mINetService;

    private PgcVideoDataRepository(Context context) {
        mContext = context.getApplicationContext();
        mINetService = MovieServiceLoader.getService(context, INetService.class);
    }

    private ServicePgc getService(String origin, String cacheTime) {
        return mINetService.create(ServicePgc.class, origin, cacheTime);
    }

    @Override
    public Observable<Void> doMovieWishAction(final Params<DoWishExtP> params) {

        // wentWish true sends the POST that adds the wish, and false sends the DELETE that removes
        // it; both use NO_CACHE.
        Observable<DoWishResult> observable = params.mExtP.wentWish ?
                getService(LocalCache.FORCE_NETWORK, CacheTime.NO_CACHE).doMovieWish(params.mExtP.movieId) :
                getService(LocalCache.FORCE_NETWORK, CacheTime.NO_CACHE).cancelMovieWish(params.mExtP.movieId);

        return observable.map(new Func1<DoWishResult, Void>() {
            @Override
            public Void call(DoWishResult result) {
                // Runs only when a response item arrives, so the synced wish state follows what
                // the server accepted; an error skips this map and reaches the subscriber
                // unchanged.
                WishSyncData data = new WishSyncData(params.mExtP.movieId, params.mExtP.wentWish);
                DataSyncClient.getInstance(mContext).addOrUpdate(data);
                // Void has no instances, so null is the only value this Observable can emit.
                return null;
            }
        });
    }

    @Override
    public Observable<Integer> doActorFollow(Params<ActorFollowExtp> params) {

        // The same id fills both the path and the form field, and true sets the needAuthorization
        // header.
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE).doActorFollow(
                params.mExtP.id,
                params.mExtP.id,
                params.mExtP.token,
                true)
                .map(new Func1<StateWrap, Integer>() {
                    @Override
                    public Integer call(StateWrap wrap) {
                        // A null reply maps to 0 rather than throwing, so the caller cannot tell a
                        // missing body from a state of 0.
                        return wrap != null ? wrap.state : 0;
                    }
                });
    }
}
