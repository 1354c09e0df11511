/*
 * Pages trailer comments through the load use case passed to DefaultPageViewModel, and adds write
 * actions for spam, delete, approve and add. Each write method creates its use case on first call,
 * using the shared scheduler provider and a repository injected from the stored context, and
 * reuses it after that. Arguments are wrapped in Params, or in a repository parameter object for
 * approve and add. Each returns the use case's Observable of Boolean, so callers subscribe to
 * trigger the request and read its result.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.interactors.AddTrailerCommentUseCase;
import com.drarevel.android.domain.trailer.interactors.ApproveTrailerCommentUseCase;
import com.drarevel.android.domain.trailer.interactors.DeleteTrailerCommentUseCase;
import com.drarevel.android.domain.trailer.interactors.GetTrailerCommentsUseCase;
import com.drarevel.android.domain.trailer.interactors.SpamTrailerCommentUseCase;
import com.drarevel.android.domain.trailer.models.TrailerComment;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;

import rx.Observable;

public class TrailerCommentViewModel extends DefaultPageViewModel<TrailerRepository.TrailerCommentExtP, TrailerComment> {
    private AddTrailerCommentUseCase addUseCase;
    private SpamTrailerCommentUseCase spamUseCase;
    private DeleteTrailerCommentUseCase deleteUseCase;
    private ApproveTrailerCommentUseCase approveUseCause;
    /**
     * Kept so each write use case can have its repository injected when it is first created.
     */
    private Context mContext;

    public TrailerCommentViewModel(Context context) {
        super(new GetTrailerCommentsUseCase(SchedulerProviderImpl.instance,
                TrailerRepositoryInjector.inject(context)));
        this.mContext = context;
    }

    public Observable<? extends Boolean> spamComment(long commentId) {
        if (spamUseCase == null) {
            spamUseCase = new SpamTrailerCommentUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext));
        }
        return spamUseCase.execute(new Params<>(commentId));
    }

    public Observable<? extends Boolean> deleteComment(long commentId) {
        if (deleteUseCase == null) {
            deleteUseCase = new DeleteTrailerCommentUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext));
        }
        return deleteUseCase.execute(new Params<>(commentId));
    }

    /**
     * Packs the comment id and the approve flag into one DoApproveExtP for the use case.
     */
    public Observable<? extends Boolean> approveComment(long commentId, boolean isApprove) {
        if (approveUseCause == null) {
            approveUseCause = new ApproveTrailerCommentUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext));
        }
        return approveUseCause.execute(new Params<>(new TrailerRepository.DoApproveExtP(commentId, isApprove)));
    }

    public Observable<? extends Boolean> addTrailerComment(long movieId, long commentId, CharSequence content) {
        if (addUseCase == null) {
            addUseCase = new AddTrailerCommentUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext));
        }
        // Passes the movie id, comment id and content together in one AddTrailerCommentExtP.
        return addUseCase.execute(new Params<>(new TrailerRepository.AddTrailerCommentExtP(movieId, commentId, content)));
    }
}
