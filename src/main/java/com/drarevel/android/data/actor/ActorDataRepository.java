/*
 * Fetches actor data for the domain layer by turning each ActorRepository call into a request on
 * ActorService, which is created per call through the network service with a chosen origin and
 * cache time. One lazily built instance is shared across the process. Follow state is kept
 * consistent through DataSyncClient: doActorFollow records the server's answer there, and
 * getActorInfo overrides the fetched followState with any record it finds. Several list methods
 * unwrap a response wrapper and emit null when the wrapper itself is null.
 */
package com.drarevel.android.data.actor;

import android.content.Context;

import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.PhotoInfosWrap;
import com.drarevel.android.data.actor.model.PhotoTypesWrap;
import com.drarevel.android.data.actor.model.RelatedActorList;
import com.drarevel.android.data.actor.model.StateWrap;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.ActorFollowSyncData;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.actor.repository.model.PhotoType;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ActorDataRepository implements ActorRepository {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ActorDataRepository instance;
    private Context mContext;

    private INetService mINetService;

    /**
     * Checks once without the lock for the common case, then again inside it so two threads racing
     * on first use still build only one instance; later calls ignore the context argument.
     */
    public static ActorDataRepository getInstance(Context context) {
        if (ActorDataRepository.instance == null) {
            synchronized (ActorDataRepository.class) {
                if (ActorDataRepository.instance == null) {
                    // Keeps the application context, so the singleton does not hold on to the
                    // Activity or other short-lived context of its first caller.
                    ActorDataRepository.instance = new ActorDataRepository(context.getApplicationContext());
                }
            }
        }
        return ActorDataRepository.instance;
    }

    private ActorDataRepository(Context context) {
        mContext = context;
        // Resolved once here; every request this class makes goes through this net service.
        mINetService = MovieServiceLoader.getService(context, INetService.class);
    }

    /**
     * Builds an ActorService bound to the given origin and cache time; each method passes its own
     * pair, either the caller's origin or a forced network origin.
     */
    private ActorService getService(String origin, String cacheTime) {
        return mINetService.create(ActorService.class, origin, cacheTime);
    }

    @Override
    public Observable<ActorInfo> getActorInfo(final Params<ActorInfoExtp> params) {
        // Always goes to the network with no cache, then patches followState from local sync data
        // before emitting.
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE).getActorInfo(params.mExtP.id, params.mExtP.refer, params.mExtP.token).map(new Func1<ActorInfo, ActorInfo>() {
            @Override
            public ActorInfo call(ActorInfo actorInfo) {
                // Sync records are looked up by the actor id turned into a string, the same id
                // doActorFollow stores its record under.
                ActorFollowSyncData actorFollowSyncData = DataSyncClient.getInstance(mContext).get(ActorFollowSyncData.class, params.mExtP.id + "");
                if (actorFollowSyncData != null) {
                    // For example, a record with isFollow true gives followState 1 whatever the
                    // server sent; with no record the server value stays.
                    actorInfo.followState = actorFollowSyncData.isFollow ? 1 : 0;
                }
                return actorInfo;
            }
        });
    }

    @Override
    public Observable<ActorHonor> getActorHonors(Params<Long> params) {
        // Honors, works, news, photos by type and related actors use the caller's origin; the
        // other methods force the network.
        return getService(params.mOrigin.getValue(), CacheTime.NO_CACHE).getActorHonor(params.mExtP);
    }

    @Override
    public Observable<? extends PageBase<ActorWork>> getActorWorks(Params<ActorIdTokenExtp> params) {
        // The token goes out twice, as the token query parameter and as the token header, matching
        // the two parameters ActorService declares.
        return getService(params.mOrigin.getValue(), CacheTime.MIN_30).getActorWorks(params.mExtP.id, params.mPageParams.getOffset(), params.mPageParams.getLimit(), params.mExtP.token, params.mExtP.token);
    }

    @Override
    public Observable<? extends ActorNewsList> getActorNewsList(Params<Long> params) {
        // Fixed arguments are type 1, timestamp 0, offset 0 and limit 3, so only the first three
        // news items are requested, cached for ten minutes.
        return getService(params.mOrigin.getValue(), CacheTime.MIN_10).getSimpleNews(1, params.mExtP, 0, 0, 3);
    }

    @Override
    public Observable<Integer> doActorFollow(final Params<ActorIdTokenExtp> params) {
        // The id fills both the path segment and the form field, and true is sent as the
        // needAuthorization header.
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE).doActorFollow(params.mExtP.id, params.mExtP.id, params.mExtP.token, true).map(new Func1<StateWrap, Integer>() {
            @Override
            public Integer call(StateWrap stateWrap) {
                if (stateWrap != null) {
                    // Any nonzero state counts as followed; storing it lets a later getActorInfo
                    // show the new state.
                    ActorFollowSyncData data = new ActorFollowSyncData(params.mExtP.id, stateWrap.state != 0);
                    DataSyncClient.getInstance(mContext).addOrUpdate(data);
                }
                // A null response records nothing and reports 0.
                return stateWrap != null ? stateWrap.state : 0;
            }
        });
    }

    @Override
    public Observable<List<PhotoType>> getPhotoTypes(Params<Long> params) {
        // A null wrapper maps to a null list rather than an empty one, so subscribers must check
        // for null; the photo and related-actor lists below behave the same way.
        return getService(Origin.ForceNetWork.getValue(), CacheTime.NO_CACHE).getCelebrityPhotoTypes(params.mExtP).map(new Func1<PhotoTypesWrap, List<PhotoType>>() {
            @Override
            public List<PhotoType> call(PhotoTypesWrap photoTypesWrap) {
                if (photoTypesWrap != null) {
                    return photoTypesWrap.types;
                }
                return null;
            }
        });
    }

    @Override
    public Observable<List<PhotoInfo>> getPhotosByType(Params<PhotoInfoExpt> params) {
        // Results are cached for thirty minutes, with the request keyed by actor id and photo
        // type.
        return getService(params.mOrigin.getValue(), CacheTime.MIN_30).getCelebrityPhotoListByType(params.mExtP.id, params.mExtP.type).map(new Func1<PhotoInfosWrap, List<PhotoInfo>>() {
            @Override
            public List<PhotoInfo> call(PhotoInfosWrap photoInfosWrap) {
                if (photoInfosWrap != null) {
                    return photoInfosWrap.photos;
                }
                return null;
            }
        });
    }

    @Override
    public Observable<List<RelatedActor>> getActorRelatedActor(Params<Long> params) {
        return getService(params.mOrigin.getValue(),CacheTime.MIN_30)
                .getActorRelatedActor(params.mExtP.longValue()).map(new Func1<RelatedActorList, List<RelatedActor>>() {
            @Override
            public List<RelatedActor> call(RelatedActorList relatedActorList) {
                if (relatedActorList!=null){
                    return relatedActorList.relations;
                }
                return null;
            }
        });
    }

    @Override
    public Observable<UGCSwitchs> getUGCEntrance(Params<UGCEntranceExpt> params) {
        return getService(Origin.ForceNetWork.getValue(),CacheTime.NO_CACHE)
                .getUGCEntrance(params.mExtP.id,params.mExtP.type).map(new Func1<UGCSwitchs, UGCSwitchs>() {
                    @Override
                    public UGCSwitchs call(UGCSwitchs ugcSwitchs) {
                        if (ugcSwitchs!=null){
                            return ugcSwitchs;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<ActorBigEventsList> getActorBigEventsList(Params<Long> params) {
        // Requests from timestamp 0 and offset 0 with a limit of 3.
        return getService(Origin.ForceNetWork.getValue(),CacheTime.NO_CACHE)
                .getActorBigEvents(params.mExtP.longValue(),0,0,3)
                .map(new Func1<ActorBigEventsList, ActorBigEventsList>() {
                    @Override
                    public ActorBigEventsList call(ActorBigEventsList actorBigEventsList) {
                        if (actorBigEventsList!=null){
                            return actorBigEventsList;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<QuantityInfo> getActorQuantityInfo(Params<Long> params) {
        // Quantity, recent movies and achievements are passed through from the service without
        // mapping.
        return getService(Origin.ForceNetWork.getValue(),CacheTime.NO_CACHE)
                .getActorQuantityInfo(params.mExtP.longValue());
    }

    @Override
    public Observable<List<RecentMovie>> getActorRecentMovies(Params<Long> params) {
        return getService(Origin.ForceNetWork.getValue(),CacheTime.NO_CACHE)
                .getActorRecentMovies(params.mExtP.longValue());
    }

    @Override
    public Observable<ActorAchievementList> getActorAchievementList(Params<Long> params) {
        return getService(Origin.ForceNetWork.getValue(),CacheTime.NO_CACHE)
                .getActorAchievementList(params.mExtP.longValue());
    }
}
