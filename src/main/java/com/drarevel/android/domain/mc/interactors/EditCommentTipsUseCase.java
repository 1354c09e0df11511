/*
 * Fetches tip text for editing a comment by forwarding the Long params to
 * ShortCommentRepository.getEditCommentTips.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class EditCommentTipsUseCase extends BaseUseCase<Long, String> {
    private ShortCommentRepository repository;

    public EditCommentTipsUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Params<Long> item) {
        // The String comes back unchanged; a null or empty tip is left for subscribers to handle.
        return repository.getEditCommentTips(item);
    }
}
