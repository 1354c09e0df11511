/*
 * Runs ActorRepository.getPhotoTypes with the caller's Params unchanged and maps each PhotoType to
 * a GalleryType holding its type and desc, keeping their order.
 */
package com.drarevel.android.presentation.actor.gallery;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.PhotoType;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.gallery.GalleryType;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 *
 * 获取影人详情页图集类型
 */
public class GetGalleryTypesUseCase extends BaseUseCase<Long,List<GalleryType>> {

    private ActorRepository repository;
    public GetGalleryTypesUseCase(SchedulerProvider schedulerProvider, ActorRepository repository) {
        super(schedulerProvider);
        this.repository=repository;
    }

    @Override
    protected Observable<List<GalleryType>> buildUseCaseObservable(Params<Long> extP) {
        return repository.getPhotoTypes(extP)
                .map(new Func1<List<PhotoType>, List<GalleryType>>() {
                    @Override
                    public List<GalleryType> call(List<PhotoType> data) {
                        // Stays null when CollectionUtils.isEmpty reports no types, so subscribers
                        // receive null rather than an empty list.
                        List<GalleryType> list=null;
                        if (!CollectionUtils.isEmpty(data)) {
                            list=new ArrayList<>(data.size());
                            for (PhotoType type:data) {
                                list.add(new GalleryType(type.type,type.desc));
                            }
                        }
                        return list;
                    }
                });
    }
}
