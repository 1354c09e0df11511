/*
 * Backs the short-comment detail screen with two view models. The inherited one loads the comment
 * through GetShortCommentUseCase, and replyViewModel pages through its replies. start passes one
 * Long comment id to both. The post, delete and spam-report methods each build a fresh use case
 * over the same repository. They return that use case's Observable to the caller unchanged.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.data.mc.bean.ReplyStatusWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.DeleteCommentsRepliesUseCase;
import com.drarevel.android.domain.mc.interactors.GetCommentsRepliesUseCase;
import com.drarevel.android.domain.mc.interactors.PostCommentsRepliesUseCase;
import com.drarevel.android.domain.mc.interactors.PostReplySpamUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.mc.impl.ShortComment;

import rx.Observable;

public final class MYShortCommentDetailViewModel extends DefaultViewModel<Long, ShortComment.Model> {

    /**
     * Paged model for the reply list. It is built once in the constructor and handed out through
     * getReplyPageViewModel, so the view binds to the same instance that start later drives.
     */
    private DefaultPageViewModel<ShortCommentRepository.GetCommentsRepliesExtP, ReplyStatusWrap> replyViewModel;
    private ShortCommentRepository mShortCommentRepository;

    public MYShortCommentDetailViewModel(ShortCommentRepository shortCommentRepository, boolean isHideQuickReply) {
        super(new GetShortCommentUseCase(isHideQuickReply, shortCommentRepository));
        mShortCommentRepository = shortCommentRepository;
        replyViewModel = new DefaultPageViewModel<>(
                new GetCommentsRepliesUseCase(SchedulerProviderImpl.instance, shortCommentRepository));
    }

    public DefaultPageViewModel<ShortCommentRepository.GetCommentsRepliesExtP, ReplyStatusWrap> getReplyPageViewModel() {
        return replyViewModel;
    }

    @Override
    public void start(Params<Long> params) {
        // The comment request goes out first, then the replies request. Replies always use
        // Origin.ForceNetWork, whatever origin the caller put in params.
        super.start(params);
        ShortCommentRepository.GetCommentsRepliesExtP ext = new ShortCommentRepository.GetCommentsRepliesExtP();
        // Unboxing means params.mExtP must not be null; a null comment id throws
        // NullPointerException here.
        ext.commentId = params.mExtP.longValue();
        replyViewModel.start(new Params<ShortCommentRepository.GetCommentsRepliesExtP>(Origin.ForceNetWork, ext,
                new PageParams()));
    }

    /**
     * Posts a reply to commentId, with replyRefer stored as refer. This method does not reload
     * replyViewModel, so a new reply only shows in the list once the caller starts that model
     * again.
     */
    public Observable<? extends Long> postCommentsReplies(long commentId, String content, long replyRefer) {
        ShortCommentRepository.PostCommentsRepliesExtP extP = new ShortCommentRepository.PostCommentsRepliesExtP();
        extP.commentId = commentId;
        extP.content = content;
        extP.refer = replyRefer;
        return new PostCommentsRepliesUseCase(SchedulerProviderImpl.instance, mShortCommentRepository).execute(new Params<ShortCommentRepository.PostCommentsRepliesExtP>(
                Origin.ForceNetWork, extP, new PageParams()));
    }

    /**
     * Deletes one reply by its id through a forced network request. The returned Observable is
     * left to the caller to subscribe to.
     */
    public Observable<? extends Long> deleteCommentsReplies(long commentsRepliesId) {
        ShortCommentRepository.DeleteCommentsRepliesExtP ext = new ShortCommentRepository.DeleteCommentsRepliesExtP();
        ext.replyId = commentsRepliesId;
        return new DeleteCommentsRepliesUseCase(SchedulerProviderImpl.instance, mShortCommentRepository).execute(new Params<ShortCommentRepository.DeleteCommentsRepliesExtP>(
                Origin.ForceNetWork, ext, new PageParams()));
    }

    /**
     * Reports a reply as spam, sending both the reply id and the user id in PostReplySpamExpt.
     */
    public Observable<? extends Long> postReplySpam(long replyId, long userId) {
        ShortCommentRepository.PostReplySpamExpt ext = new ShortCommentRepository.PostReplySpamExpt();
        ext.replyId = replyId;
        ext.userId = userId;
        return new PostReplySpamUseCase(SchedulerProviderImpl.instance, mShortCommentRepository)
                .execute(new Params<ShortCommentRepository.PostReplySpamExpt>(
                        Origin.ForceNetWork, ext, new PageParams()));
    }
}
