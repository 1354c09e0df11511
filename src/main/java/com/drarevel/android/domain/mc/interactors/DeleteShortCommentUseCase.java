/*
 * Deletes a short comment through ShortCommentRepository.deleteShortComment and turns the
 * repository's Long result into a Boolean success flag.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;
import rx.functions.Func1;

public class DeleteShortCommentUseCase extends BaseUseCase<ShortCommentRepository.DeleteShortCommentExtP, Boolean> {
    private ShortCommentRepository mShortCommentRepository;

    public DeleteShortCommentUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }


    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<ShortCommentRepository.DeleteShortCommentExtP> item) {
        // A null or non-positive result maps to false, so 0 or -1 means failure and 12345 means
        // success; repository errors are not caught by this mapping.
        return mShortCommentRepository.deleteShortComment(item).map(new Func1<Long, Boolean>() {

            @Override
            public Boolean call(Long result) {
                //返回的id大于0表示删除成功
                return result != null && result > 0;
            }
        });
    }


}
