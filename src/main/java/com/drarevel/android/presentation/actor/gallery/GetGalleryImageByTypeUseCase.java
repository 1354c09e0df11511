/*
 * Fetches an actor's photos of one type from ActorRepository and converts them to GalleryImageBean
 * items for the gallery screens. buildUseCaseObservable repackages the request, keeping its origin
 * and page parameters, and maps each returned PhotoInfo to a bean.
 */
package com.drarevel.android.presentation.actor.gallery;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.presentation.gallery.GalleryTypeExtP;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GetGalleryImageByTypeUseCase extends BaseUseCase<GalleryTypeExtP,List<GalleryImageBean>> {

    private ActorRepository repository;

    public GetGalleryImageByTypeUseCase(SchedulerProvider schedulerProvider,ActorRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<List<GalleryImageBean>> buildUseCaseObservable(Params<GalleryTypeExtP> extP) {
        // Copies id and type into the repository's own request type; the raw Params keeps the
        // origin and paging of the incoming request.
        ActorRepository.PhotoInfoExpt expt=new ActorRepository.PhotoInfoExpt(extP.mExtP.id,extP.mExtP.type);
        Params params=new Params(extP.mOrigin,expt,extP.mPageParams);
        return repository.getPhotosByType(params)
                .map(new Func1<List<PhotoInfo>, List<GalleryImageBean>>() {
                    @Override
                    public List<GalleryImageBean> call(List<PhotoInfo> photoInfos) {
                        // Emits null, not an empty list, when CollectionUtils.isEmpty reports no
                        // photos, so subscribers must handle null.
                        List<GalleryImageBean> list=null;
                        if (!CollectionUtils.isEmpty(photoInfos)) {
                            list=new ArrayList<>(photoInfos.size());
                            for (PhotoInfo Info:photoInfos) {
                                // Order is kept: the bean at index i comes from photo i.
                                list.add( new GalleryImageBean(Info.id,Info.olink,Info.tlink));
                            }
                        }
                        return list;
                    }
                });
    }
}
