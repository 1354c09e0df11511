/*
 * Fetches HotCommentKey entries by forwarding the Long params to
 * ShortCommentRepository.getHotCommentKeyList.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import java.util.List;

import rx.Observable;

public class GetHotCommentKeyListUseCase extends BaseUseCase<Long, List<HotCommentKey>> {
    private ShortCommentRepository repository;

    public GetHotCommentKeyListUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<List<HotCommentKey>> buildUseCaseObservable(Params<Long> item) {
        // Unlike the paged use cases, the entries arrive as a plain List with no paging data, and
        // the repository's result passes through unchanged.
        return repository.getHotCommentKeyList(item);
    }
}
