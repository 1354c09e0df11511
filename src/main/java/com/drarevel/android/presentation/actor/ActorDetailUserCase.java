/*
 * Loads everything an actor detail page needs in one step. It sends four actor-repository requests
 * and zips their results into a single ActorDetailDataZip. The actor id from the request params
 * feeds every request, and the current login token is added to the actor-info request. Actor info,
 * UGC entrance and photos must all succeed for a result to appear. A news failure is tolerated and
 * becomes a null news list. The shared SchedulerProviderImpl instance is handed to BaseUseCase.
 */
package com.drarevel.android.presentation.actor;

import android.content.Context;

import com.drarevel.android.data.actor.ActorDataRepository;
import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

public class ActorDetailUserCase extends BaseUseCase<Long, ActorDetailDataZip> {

    private Context mContext;
    private ActorRepository actorRepository;

    private ILoginSession iLoginSession;

    /**
     * The repository singleton and the login session service are looked up once here and reused
     * each time an observable is built.
     */
    public ActorDetailUserCase(Context context) {
        super(SchedulerProviderImpl.instance);
        mContext = context;
        actorRepository = ActorDataRepository.getInstance(context);
        iLoginSession = MovieServiceLoader.getService(mContext, ILoginSession.class);
    }

    @Override
    protected Observable<? extends ActorDetailDataZip> buildUseCaseObservable(Params<Long> params) {
        // The token is read each time this method runs, so a login that happens between builds is
        // reflected in the next actor-info request.
        ActorRepository.ActorInfoExtp actorInfoExtp = new ActorRepository.ActorInfoExtp(params.mExtP, 0, iLoginSession.getToken());
        ActorRepository.PhotoInfoExpt photoInfoExpt = new ActorRepository.PhotoInfoExpt(params.mExtP, 0);
        ActorRepository.UGCEntranceExpt UGCEntranceExpt = new ActorRepository.UGCEntranceExpt(params.mExtP, 2);
        // zip emits once all four sources have emitted, passing their first items to the Func4
        // below. An error from actor info, UGC entrance or photos fails the whole result, and if
        // any source completes without emitting, no ActorDetailDataZip is produced. Only the first
        // two requests force the network and carry the caller's page params.
        return Observable.zip(actorRepository.getActorInfo(new Params<>(Origin.ForceNetWork, actorInfoExtp, params.mPageParams)),
                actorRepository.getUGCEntrance(new Params<>(Origin.ForceNetWork, UGCEntranceExpt, params.mPageParams)),
                actorRepository.getActorNewsList(new Params<>(params.mExtP))
                        .map(new Func1<ActorNewsList, ActorNewsList>() {
                            @Override
                            public ActorNewsList call(ActorNewsList actorNewsList) {
                                return actorNewsList;
                            }
                        }).onErrorReturn(new Func1<Throwable, ActorNewsList>() {
                    @Override
                    public ActorNewsList call(Throwable throwable) {
                        return null;
                    }
                }),
                actorRepository.getPhotosByType(new Params<>(photoInfoExpt))
                        .map(new Func1<List<PhotoInfo>, ArrayList<GalleryImageBean>>() {
                            @Override
                            public ArrayList<GalleryImageBean> call(List<PhotoInfo> photoInfos) {
                                // A null photo list maps to null rather than to an empty list.
                                // Otherwise each PhotoInfo becomes a GalleryImageBean built from
                                // its id, olink and tlink, keeping order and count, so three
                                // photos give a three-element list.
                                if (photoInfos != null) {
                                    ArrayList<GalleryImageBean> arrayList = new ArrayList<>(photoInfos.size());
                                    for (PhotoInfo info : photoInfos) {
                                        arrayList.add(new GalleryImageBean(info.id, info.olink, info.tlink));
                                    }
                                    return arrayList;
                                }
                                return null;
                            }
                        }),

                new Func4<ActorInfo, UGCSwitchs, ActorNewsList, ArrayList<GalleryImageBean>, ActorDetailDataZip>() {
                    @Override
                    public ActorDetailDataZip call(ActorInfo actorInfo, UGCSwitchs ugcSwitchs, ActorNewsList actorNewsList, ArrayList<GalleryImageBean> imageBeans) {
                        ActorDetailDataZip dataZip = new ActorDetailDataZip();
                        dataZip.actorInfo = actorInfo;
                        dataZip.ugcSwitchs = ugcSwitchs;
                        dataZip.actorNewsList = actorNewsList;
                        dataZip.imageBeans = imageBeans;
                        return dataZip;
                    }
                }

        );
    }
}
